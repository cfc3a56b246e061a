/*
 * Holds one response whose data is a list of entries plus a totalrows count; each entry carries
 * author fields, a content text, an add time, a list of image URLs and follow, zan and count
 * figures. The types only store values: the getters hand back the stored fields and lists
 * themselves, not copies.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class QuestionListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data, Rows and Imgs are non-static inner classes, so each instance is tied to an instance of
     * the enclosing class; code outside needs outer.new Data() to make one.
     */
    public class Data {
        private List<Rows> rows;
        private int totalrows;

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Rows {
            private int id;
            private String clientName;
            private String fullName;
            private String headPortrait;
            private long addTime;
            private String content;
            private List<Imgs> imgs;
            private int isFollow;
            private int isZan;
            private int zanNum;
            private int commentNum;

            public int getId() {
                return id;
            }

            public String getClientName() {
                return clientName;
            }

            public String getFullName() {
                return fullName;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public long getAddTime() {
                return addTime;
            }

            public String getContent() {
                return content;
            }

            public List<Imgs> getImgs() {
                return imgs;
            }

            public int getIsFollow() {
                return isFollow;
            }

            /**
             * isFollow, isZan, zanNum and commentNum are the only fields with setters, so they are
             * all a caller can change on a row once it is filled.
             */
            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getIsZan() {
                return isZan;
            }

            public void setIsZan(int isZan) {
                this.isZan = isZan;
            }

            public int getZanNum() {
                return zanNum;
            }

            public void setZanNum(int zanNum) {
                this.zanNum = zanNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public class Imgs {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
