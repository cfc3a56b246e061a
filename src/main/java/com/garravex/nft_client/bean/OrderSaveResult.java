/*
 * Wraps one Data object holding a double payAmount and a payNumber string, both exposed only
 * through getters.
 */
package com.garravex.nft_client.bean;

public class OrderSaveResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private double payAmount;
        private String payNumber;

        public double getPayAmount() {
            return payAmount;
        }

        public String getPayNumber() {
            return payNumber;
        }
    }
}
