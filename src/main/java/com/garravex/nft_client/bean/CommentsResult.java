/*
 * Holds one page of item reviews. Data gives a count for each level bucket and for reviews with
 * images, the rows of this page and totalrows. Each row carries the reviewer's account and avatar,
 * the text, the time, an image flag and image list, a level, a status, a reply and a service
 * score.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class CommentsResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * allTotal, level1 to level3 and haveImg are kept as sent; nothing here checks that the
         * bucket counts add up to allTotal.
         */
        private int allTotal;
        private int level1;
        private int level2;
        private int level3;
        private int haveImg;
        private List<Rows> rows;
        private int totalrows;

        public int getAllTotal() {
            return allTotal;
        }

        public int getLevel1() {
            return level1;
        }

        public int getLevel2() {
            return level2;
        }

        public int getLevel3() {
            return level3;
        }

        public int getHaveImg() {
            return haveImg;
        }

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        /**
         * Rows has the same fields as ItemInfoResult.Data.Comments but is its own type, so one
         * cannot be passed where the other is expected unless it is copied first.
         */
        public class Rows {
            /**
             * isAnonymous and isImg are int flags, not booleans, so callers must compare them to
             * numbers.
             */
            private int isAnonymous;
            private String accountNo;
            private String headPortrait;
            private String content;
            /**
             * addTime is a raw long; no getter turns it into a date.
             */
            private long addTime;
            private int isImg;
            private List<String> imgs;
            private int level;
            private int status;
            private String replyContent;
            /**
             * serviceScore is a float, so it can hold a fractional score.
             */
            private float serviceScore;

            public int getIsAnonymous() {
                return isAnonymous;
            }

            public String getAccountNo() {
                return accountNo;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getContent() {
                return content;
            }

            public long getAddTime() {
                return addTime;
            }

            public int getIsImg() {
                return isImg;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public int getLevel() {
                return level;
            }

            public int getStatus() {
                return status;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public float getServiceScore() {
                return serviceScore;
            }
        }
    }
}
