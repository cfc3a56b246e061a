/*
 * Holds one response whose data is a list of reasons, each an id and a name with a select flag.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class ReasonsListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Reasons> reasons;

        public List<Reasons> getReasons() {
            return reasons;
        }

        public class Reasons {
            private int id;
            private String name;
            /**
             * A Java boolean field, false unless something sets it; the setter lets a caller mark
             * chosen reasons on the stored objects themselves.
             */
            private boolean select;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
