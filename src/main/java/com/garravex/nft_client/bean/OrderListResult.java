/*
 * Wraps a paged order list: Data holds a rows list and a totalrows count, each Rows entry
 * summarises one order with id, code, company name, status, amount, source, item count, addTime
 * and after-sale flags, and each Items entry holds the same per-line fields as the Items of
 * OrderInfoResult. Data, Rows and Items all implement Serializable, so a single Rows can be
 * serialized whole, though as an inner class it writes its enclosing Data and OrderListResult with
 * it.
 */
package com.garravex.nft_client.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data implements Serializable {
        private List<Rows> rows;
        /**
         * totalrows is independent of rows.size(); a page of 10 rows may carry totalrows 37.
         */
        private int totalrows;

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Rows implements Serializable {
            private int id;
            private String code;
            private String companyName;
            private int status;
            private double amount;
            private int orderSource;
            /**
             * itemNum is a stored count and is not recomputed from the items list, so it can
             * differ from items.size() or from the sum of qty.
             */
            private int itemNum;
            private long addTime;
            private int afterSale;
            private int isCanReturn;
            private int isComment;
            private List<Items> items;

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getCompanyName() {
                return companyName;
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

            public int getItemNum() {
                return itemNum;
            }

            public long getAddTime() {
                return addTime;
            }

            public int getAfterSale() {
                return afterSale;
            }

            public int getIsCanReturn() {
                return isCanReturn;
            }

            public int getIsComment() {
                return isComment;
            }

            public List<Items> getItems() {
                return items;
            }

            /**
             * Items has the same fields as the Items in OrderInfoResult's Data but is a different
             * class, so a variable of one type cannot hold the other.
             */
            public class Items implements Serializable {
                private int skuId;
                private String skuName;
                private String name;
                private String brand;
                private String description;
                private String defaultImg;
                private double price;
                private int qty;
                /**
                 * returnQty is held next to qty with no relation enforced between them.
                 */
                private int returnQty;

                public int getSkuId() {
                    return skuId;
                }

                public String getSkuName() {
                    return skuName;
                }

                public String getName() {
                    return name;
                }

                public String getBrand() {
                    return brand;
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

                public int getReturnQty() {
                    return returnQty;
                }
            }
        }
    }
}
