/*
 * Wraps one Data object with the full detail of an order: ids and codes, company, status and
 * source codes, four long time values, after-sale and return flags, several double amounts, pay
 * and send modes, logistics and distributor strings, consignee, phone and address fields, a note
 * and an items list. Data and its nested Items and Demands classes implement Serializable, and
 * since they are inner classes each serialized Data carries its enclosing OrderInfoResult along
 * with it.
 */
package com.garravex.nft_client.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data implements Serializable {
        private int id;
        private String code;
        private int companyId;
        private String companyName;
        private int status;
        private int orderSource;
        /**
         * The four times are held as independent longs with no ordering enforced between them; one
         * that was never set reads 0.
         */
        private long addTime;
        private long tradeTime;
        private long consignTime;
        private long finishTime;
        /**
         * afterSale, isCanReturn and isComment are int codes rather than booleans, and nothing in
         * this class maps them to meanings.
         */
        private int afterSale;
        private int isCanReturn;
        private int isComment;
        /**
         * amount, itemAmount, couponDiscount, fullDiscount and freight are each stored as given;
         * no method here adds or subtracts them, so any relation between them rests on the data
         * supplied.
         */
        private double amount;
        private double itemAmount;
        private double couponDiscount;
        private double fullDiscount;
        private double freight;
        /**
         * payMode and sendMode are plain ints with no mapping here, defaulting to 0 when unset.
         */
        private int payMode;
        private int sendMode;
        /**
         * The logistics and distributor strings are separate fields, and any of them reads null
         * when it was not filled.
         */
        private String logisticsNo;
        private String logisticsName;
        private String distributor;
        private String distributorPhone;
        private String consignee;
        private String phone;
        private String fullName;
        private String address;
        private String note;
        /**
         * The items list reads null when nothing set it, since the field has no initializer.
         */
        private List<Items> items;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getStatus() {
            return status;
        }

        public int getOrderSource() {
            return orderSource;
        }

        public long getAddTime() {
            return addTime;
        }

        public long getTradeTime() {
            return tradeTime;
        }

        public long getConsignTime() {
            return consignTime;
        }

        public long getFinishTime() {
            return finishTime;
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

        public double getAmount() {
            return amount;
        }

        public double getItemAmount() {
            return itemAmount;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public double getFullDiscount() {
            return fullDiscount;
        }

        public double getFreight() {
            return freight;
        }

        public int getPayMode() {
            return payMode;
        }

        public int getSendMode() {
            return sendMode;
        }

        public String getLogisticsNo() {
            return logisticsNo;
        }

        public String getLogisticsName() {
            return logisticsName;
        }

        public String getDistributor() {
            return distributor;
        }

        public String getDistributorPhone() {
            return distributorPhone;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getFullName() {
            return fullName;
        }

        public String getAddress() {
            return address;
        }

        public String getNote() {
            return note;
        }

        public List<Items> getItems() {
            return items;
        }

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
             * returnQty is a separate int next to qty; the class stores both as given without
             * relating them.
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

        /**
         * Demands holds a name, an int num and a description, and as an inner class of Data it is
         * built as data.new Demands().
         */
        public class Demands implements Serializable {
            private String name;
            private int num;
            private String description;

            public String getName() {
                return name;
            }

            public int getNum() {
                return num;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
