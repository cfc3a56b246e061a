/*
 * Wraps a Data object whose coupons list holds Coupons entries, each with a company id and name,
 * two double amounts named discount and fullPrice, and long startDate and endDate values.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyCouponListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Coupons> coupons;

        public List<Coupons> getCoupons() {
            return coupons;
        }

        /**
         * Coupons is a non-static inner class of Data, so building one by hand needs an enclosing
         * instance, as in data.new Coupons().
         */
        public class Coupons {
            private int companyId;
            private String companyName;
            private double discount;
            private double fullPrice;
            private long startDate;
            private long endDate;

            public int getCompanyId() {
                return companyId;
            }

            public String getCompanyName() {
                return companyName;
            }

            public double getDiscount() {
                return discount;
            }

            public double getFullPrice() {
                return fullPrice;
            }

            public long getStartDate() {
                return startDate;
            }

            public long getEndDate() {
                return endDate;
            }
        }
    }
}
