/*
 * Holds a list of saved addresses: the status from BaseResult plus Data, whose rows each carry an
 * id beside the same contact and location fields as a single address answer.
 */
package com.garravex.nft_client.bean;

import java.io.Serializable;
import java.util.List;

public class AddressListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data and Rows implement Serializable, so a row can be put into an Intent or Bundle. As inner
     * classes they also serialize their enclosing instance, which works because AddressListResult
     * is Serializable through BaseResult.
     */
    public class Data implements Serializable {
        private List<Rows> rows;

        public List<Rows> getRows() {
            return rows;
        }

        public class Rows implements Serializable {
            private int id;
            private String consignee;
            private String mob;
            private String region;
            private String regionName;
            private String address;
            private int isDefault;

            public int getId() {
                return id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMob() {
                return mob;
            }

            public String getRegion() {
                return region;
            }

            public String getRegionName() {
                return regionName;
            }

            public String getAddress() {
                return address;
            }

            public int getIsDefault() {
                return isDefault;
            }
        }
    }
}
