/*
 * Holds one response whose data describes a user: head portrait, real name, an int type, phone,
 * region name and address, all read-only through getters.
 */
package com.garravex.nft_client.bean;

public class UserInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String headPortrait;
        private String realName;
        /**
         * A plain int; this class defines no values for it.
         */
        private int type;
        private String phone;
        private String regionName;
        private String address;

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getRealName() {
            return realName;
        }

        public int getType() {
            return type;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getAddress() {
            return address;
        }
    }
}
