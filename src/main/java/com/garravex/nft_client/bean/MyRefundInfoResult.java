/*
 * Wraps one Data record with an order id, two code strings (code and orderCode), an int status, a
 * double amount, reason and refuseNote texts and a long addTime.
 */
package com.garravex.nft_client.bean;

public class MyRefundInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int orderId;
        private String code;
        private String orderCode;
        /**
         * An int code with no mapping defined in this class; a record that never received a value
         * reads 0.
         */
        private int status;
        private double amount;
        private String reason;
        private String refuseNote;
        private long addTime;

        public int getOrderId() {
            return orderId;
        }

        public String getCode() {
            return code;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public int getStatus() {
            return status;
        }

        public double getAmount() {
            return amount;
        }

        public String getReason() {
            return reason;
        }

        public String getRefuseNote() {
            return refuseNote;
        }

        public long getAddTime() {
            return addTime;
        }
    }
}
