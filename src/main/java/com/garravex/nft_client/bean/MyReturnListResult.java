/*
 * Wraps a paged list three levels deep: Data holds rows and a totalrows count, each Rows entry
 * holds an id, a code, an int status, a double amount, an int orderSource and an items list, and
 * each Items entry holds a sku name, a description, an image, a price and a quantity.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyReturnListResult extends BaseResult {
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

        public class Rows {
            private int id;
            private String code;
            private int status;
            private double amount;
            private int orderSource;
            /**
             * Each row carries its own items list, so an empty or null list here is separate from
             * whether rows itself is empty.
             */
            private List<Items> items;

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public int getStatus() {
                return status;
            }

            public double getAmount() {
                return amount;
            }

            public int getOrderSource() {
                return orderSource;
            }

            public List<Items> getItems() {
                return items;
            }

            /**
             * Has no name field, unlike the Items of MyRefundListResult, so display code written
             * for that class cannot call getName here.
             */
            public class Items {
                private String skuName;
                private String description;
                private String defaultImg;
                private double price;
                private int qty;

                public String getSkuName() {
                    return skuName;
                }

                public String getDescription() {
                    return description;
                }

                public String getDefaultImg() {
                    return defaultImg;
                }

                public double getPrice() {
                    return price;
                }

                public int getQty() {
                    return qty;
                }
            }
        }
    }
}
