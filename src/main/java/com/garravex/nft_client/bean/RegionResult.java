/*
 * Holds one response whose data is a plain list of regions, each an id and a name; the id is a
 * String here, not an int.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class RegionResult extends BaseResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
