/*
 * Holds a page of shops for the home list. Data has the companys list and totalrows, and each
 * entry gives an id, name, image path and follower count, which HomeShopAdapter turns into one
 * row.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class HomeExtendComsListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Companys> companys;
        private int totalrows;

        public List<Companys> getCompanys() {
            return companys;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Companys {
            private int id;
            private String name;
            /**
             * url is a path that HomeShopAdapter appends to its fixed image host.
             */
            private String url;
            private int followNum;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getFollowNum() {
                return followNum;
            }
        }
    }
}
