/*
 * Describes one demand in detail: what is wanted (name, quantity, unit, price, description), the
 * poster's contact, phone, name and address, a note, three timestamps and a list of price offers.
 * Each DemandPrices offer names a contact with phone and avatar, an offered amount and an isOrder
 * flag.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class DemandInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int id;
        private int status;
        private String name;
        private int num;
        private String unit;
        /**
         * price is a double, so it carries binary rounding and should be formatted before it is
         * shown.
         */
        private double price;
        private String description;
        private String contact;
        private String mob;
        private String fullName;
        private String address;
        private String note;
        /**
         * addTime, endTime and orderTime are raw long values; the getters do no conversion.
         */
        private long addTime;
        private long endTime;
        private long orderTime;
        /**
         * Each demand can list several offers, and each offer carries its own isOrder flag.
         */
        private List<DemandPrices> demandPrices;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public String getUnit() {
            return unit;
        }

        public double getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        public String getContact() {
            return contact;
        }

        public String getMob() {
            return mob;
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

        public long getAddTime() {
            return addTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public List<DemandPrices> getDemandPrices() {
            return demandPrices;
        }

        public class DemandPrices {
            private int id;
            private String contact;
            private String mob;
            private String headPortrait;
            /**
             * The offered amount is read through getPrcie and is separate from the demand's own
             * price.
             */
            private double prcie;
            private int isOrder;

            public int getId() {
                return id;
            }

            public String getContact() {
                return contact;
            }

            public String getMob() {
                return mob;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public double getPrcie() {
                return prcie;
            }

            public int getIsOrder() {
                return isOrder;
            }
        }
    }
}
