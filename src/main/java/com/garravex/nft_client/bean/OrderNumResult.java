/*
 * Wraps one Data object with three int counts, unpayNum, payNum and unreceiveNum, each read
 * through a getter and 0 when unset.
 */
package com.garravex.nft_client.bean;

public class OrderNumResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int unpayNum;
        private int payNum;
        private int unreceiveNum;

        public int getUnpayNum() {
            return unpayNum;
        }

        public int getPayNum() {
            return payNum;
        }

        public int getUnreceiveNum() {
            return unreceiveNum;
        }
    }
}
