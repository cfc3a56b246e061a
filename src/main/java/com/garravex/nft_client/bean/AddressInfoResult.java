/*
 * Holds the answer for one shipping address: the status from BaseResult plus a Data block with
 * consignee, phone, region code and region name, street address and an isDefault flag.
 */
package com.garravex.nft_client.bean;

public class AddressInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing
     * AddressInfoResult.
     */
    public class Data {
        private String consignee;
        private String mob;
        private String region;
        private String regionName;
        private String address;
        private int isDefault;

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
