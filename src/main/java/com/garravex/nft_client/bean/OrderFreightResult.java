/*
 * Wraps one Data object describing a priced checkout: a Cadd record with consignee, mob, region
 * and address fields, a list of Companys groups and a double totalAmount. Each Companys group
 * carries its own amounts, discounts, freight, payAmount, an editable note and an items list, and
 * each Items entry ties a skuId and cartId to a quantity, display fields and a price. Data and
 * every class nested in it implement Serializable, so the whole tree can be written as one object
 * graph.
 */
package com.garravex.nft_client.bean;

import java.io.Serializable;
import java.util.List;

public class OrderFreightResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, so serializing it also writes its hidden reference to the
     * enclosing OrderFreightResult, which must then be serializable too or writeObject throws
     * NotSerializableException.
     */
    public class Data implements Serializable {
        private Cadd cadd;
        private List<Companys> companys;
        /**
         * totalAmount is stored, not computed from the companys list, so it reports only what was
         * set.
         */
        private double totalAmount;

        public Cadd getCadd() {
            return cadd;
        }

        public List<Companys> getCompanys() {
            return companys;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        /**
         * No serialVersionUID is declared here or in the other nested classes, so the default id
         * follows the class shape, and adding or removing a field makes older serialized copies
         * fail with InvalidClassException.
         */
        public class Cadd implements Serializable {
            private int id;
            private String consignee;
            private String mob;
            private String regionName;
            private String address;

            public int getId() {
                return id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMob() {
                return mob;
            }

            public String getRegionName() {
                return regionName;
            }

            public String getAddress() {
                return address;
            }
        }

        public class Companys implements Serializable {
            private int id;
            private String name;
            private int itemNum;
            private double amount;
            private double couponDiscount;
            private double promotionDiscount;
            private double freight;
            private double payAmount;
            private String note;
            private List<Items> items;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getItemNum() {
                return itemNum;
            }

            public double getAmount() {
                return amount;
            }

            public double getCouponDiscount() {
                return couponDiscount;
            }

            public double getPromotionDiscount() {
                return promotionDiscount;
            }

            public double getFreight() {
                return freight;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public String getNote() {
                return note;
            }

            /**
             * The only setter in this result, so note is the one field callers can change after
             * the object is built.
             */
            public void setNote(String note) {
                this.note = note;
            }

            public List<Items> getItems() {
                return items;
            }

            public class Items implements Serializable {
                private int skuId;
                private int cartId;
                private int qty;
                private String name;
                private String brand;
                private String norms;
                private String defaultImg;
                private double price;

                public int getSkuId() {
                    return skuId;
                }

                public int getCartId() {
                    return cartId;
                }

                public int getQty() {
                    return qty;
                }

                public String getName() {
                    return name;
                }

                public String getBrand() {
                    return brand;
                }

                public String getNorms() {
                    return norms;
                }

                public String getDefaultImg() {
                    return defaultImg;
                }

                public double getPrice() {
                    return price;
                }
            }
        }
    }
}
