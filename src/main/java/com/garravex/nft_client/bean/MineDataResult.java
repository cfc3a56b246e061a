/*
 * Wraps one nested Data object holding a head portrait string, a real name, an int type and four
 * int counts for shops, items, questions and articles, all exposed only through getters.
 */
package com.garravex.nft_client.bean;

public class MineDataResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * No constructor or setter assigns these fields, so they keep Java defaults, null or 0, unless
     * set reflectively.
     */
    public class Data {
        private String headPortrait;
        private String realName;
        private int type;
        private int shopNum;
        private int itemNum;
        private int questionNum;
        private int articleNum;

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getRealName() {
            return realName;
        }

        public int getType() {
            return type;
        }

        public int getShopNum() {
            return shopNum;
        }

        public int getItemNum() {
            return itemNum;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public int getArticleNum() {
            return articleNum;
        }
    }
}
