/*
 * Holds one response whose data wraps a single list of strings, returned as stored.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class SearchedResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }
}
