/*
 * Wraps a paged Data object: a rows list and a totalrows count, where each Rows entry carries an
 * id, a skuId, an image string, a sku name, a double price and a follow count.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyItemListResult extends BaseResult {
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
         * Rows holds both id and skuId as separate ints, so code looking up a sku must use
         * getSkuId rather than getId.
         */
        public class Rows {
            private int id;
            private int skuId;
            private String defaultImg;
            private String skuName;
            private double price;
            private int followNum;

            public int getId() {
                return id;
            }

            public int getSkuId() {
                return skuId;
            }

            public String getDefaultImg() {
                return defaultImg;
            }

            public String getSkuName() {
                return skuName;
            }

            public double getPrice() {
                return price;
            }

            public int getFollowNum() {
                return followNum;
            }
        }
    }
}
