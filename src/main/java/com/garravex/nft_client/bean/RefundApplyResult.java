/*
 * Holds one response whose data gives an id and an addTime, both read-only as there are no
 * setters.
 */
package com.garravex.nft_client.bean;

public class RefundApplyResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int id;
        private long addTime;

        public int getId() {
            return id;
        }

        public long getAddTime() {
            return addTime;
        }
    }
}
