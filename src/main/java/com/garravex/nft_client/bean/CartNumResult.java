/*
 * Carries the cart total as totalNum inside Data, beside the status from BaseResult.
 */
package com.garravex.nft_client.bean;

public class CartNumResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int totalNum;

        public int getTotalNum() {
            return totalNum;
        }
    }
}
