/*
 * Wraps a list of rows that each carry only an id, beside the status from BaseResult; Data holds
 * no total count.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class JuBaoListBean extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Rows> rows;

        public List<Rows> getRows() {
            return rows;
        }

        public class Rows {
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
