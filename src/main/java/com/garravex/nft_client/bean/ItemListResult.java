/*
 * Holds a page of goods rows for a list screen. Data has the items and totalrows, and each item
 * gives an id, a skuId, a skuName, a price, a default image and its own promotion texts.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class ItemListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Items> items;
        private int totalrows;

        public List<Items> getItems() {
            return items;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Items {
            private int id;
            private int skuId;
            private String skuName;
            private double price;
            private String defaultImg;
            /**
             * Each row has its own promotionContents, the same string-list shape that
             * ShopGoodsDiscountsListAdapter takes, so a row's chips need no conversion.
             */
            private List<String> promotionContents;

            public int getId() {
                return id;
            }

            public int getSkuId() {
                return skuId;
            }

            public String getSkuName() {
                return skuName;
            }

            public double getPrice() {
                return price;
            }

            public String getDefaultImg() {
                return defaultImg;
            }

            public List<String> getPromotionContents() {
                return promotionContents;
            }
        }
    }
}
