/*
 * Holds one page of demand summaries: Data has this page's rows and totalrows. Each row keeps id,
 * status, validTime, addTime, name, quantity, unit, description and price, which is a subset of
 * the detail record with no contact fields and no offers.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class DemandListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Rows> rows;
        /**
         * totalrows is the count the server reports, held apart from rows.size().
         */
        private int totalrows;

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Rows {
            private int id;
            private int status;
            /**
             * validTime is an int and addTime is a long; nothing here combines them into an end
             * time.
             */
            private int validTime;
            private long addTime;
            private String name;
            private int num;
            private String unit;
            private String description;
            private double price;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public int getValidTime() {
                return validTime;
            }

            public long getAddTime() {
                return addTime;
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

            public String getDescription() {
                return description;
            }

            public double getPrice() {
                return price;
            }
        }
    }
}
