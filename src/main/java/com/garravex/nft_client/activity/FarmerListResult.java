/*
 * Holds one page of posts as parsed from a server response: a total row count plus rows. Each row
 * is a post with its author, time, text, images, counters and comments. The inner classes are
 * non-static and follow the JSON nesting data, then rows, then imgs and comments. Of the post
 * fields, only follow, isZan and zanNum have setters, so those three can be changed in place.
 * Comments has a setter for every field, so a comment can be built locally.
 */
package com.garravex.nft_client.activity;

import com.garravex.nft_client.bean.BaseResult;

import java.util.List;

public class FarmerListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Rows> rows;
        /**
         * Total count reported with the page; it is read as given and never checked against rows
         * here.
         */
        private int totalrows;

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        /**
         * One post. As a non-static inner class, each instance holds a link to its enclosing Data,
         * so code outside can only create one through a Data instance.
         */
        public class Rows {
            private int id;
            private int clientId;
            private String clientName;
            private String fullName;
            private String headPortrait;
            /**
             * Raw number from the JSON, kept as a long; no unit is fixed here.
             */
            private long addTime;
            private String content;
            /**
             * Null when the JSON lacks the key. The getter returns this same list, so callers see
             * and change the post's own list.
             */
            private List<Imgs> imgs;
            private int follow;
            private int isZan;
            private int zanNum;
            private int commentNum;
            private List<Comments> comments;

            public int getId() {
                return id;
            }

            public int getClientId() {
                return clientId;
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

            public int getFollow() {
                return follow;
            }

            public void setFollow(int follow) {
                this.follow = follow;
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

            public List<Comments> getComments() {
                return comments;
            }

            /**
             * Wraps a single picture URL as the JSON gives it.
             */
            public class Imgs {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            /**
             * A comment on a post; parentId 0 = not a reply. The app also builds these for comments it has just sent.
             */
            public class Comments {
                private int id;
                private int farmerId;
                /**
                 * Id of the commenter; person holds the display name.
                 */
                private int personId;
                private String person;
                private int parentId;
                /**
                 * Display name of the person replied to, paired with parentId.
                 */
                private String parentName;
                private String content;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getFarmerId() {
                    return farmerId;
                }

                public void setFarmerId(int farmerId) {
                    this.farmerId = farmerId;
                }

                public int getPersonId() {
                    return personId;
                }

                public void setPersonId(int personId) {
                    this.personId = personId;
                }

                public String getPerson() {
                    return person;
                }

                public void setPerson(String person) {
                    this.person = person;
                }

                public int getParentId() {
                    return parentId;
                }

                public void setParentId(int parentId) {
                    this.parentId = parentId;
                }

                public String getParentName() {
                    return parentName;
                }

                public void setParentName(String parentName) {
                    this.parentName = parentName;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
