package com.garravex.nft_client.bean;

public class JsessionDataResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * id of what the call created (a comment, an address...).
     */
    public class Data {
        private int id;

        public int getId() {
            return id;
        }
    }
}
