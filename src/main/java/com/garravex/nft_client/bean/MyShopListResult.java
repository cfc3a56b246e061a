/*
 * Wraps a paged Data object: a rows list and a totalrows count, where each Rows entry carries a
 * company id, a name, a follow count and a url string.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyShopListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Rows> rows;
        private int totalrows;

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        /**
         * Rows is keyed by companyId and has no separate id field, unlike the other Rows classes
         * in this package.
         */
        public class Rows {
            private int companyId;
            private String name;
            private int followNum;
            private String url;

            public int getCompanyId() {
                return companyId;
            }

            public String getName() {
                return name;
            }

            public int getFollowNum() {
                return followNum;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
