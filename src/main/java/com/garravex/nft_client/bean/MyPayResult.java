/*
 * Wraps a DataBean of six strings, tn, orderInfo, prepayId, nonceStr, timeStamp and wxSign, each
 * readable only through a getter.
 */
package com.garravex.nft_client.bean;

public class MyPayResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {
        private String tn;
        private String orderInfo;
        private String prepayId;
        private String nonceStr;
        /**
         * Held as a String, not a number, so it is handed on exactly as given, with no parsing or
         * range check.
         */
        private String timeStamp;
        private String wxSign;

        public String getTn() {
            return tn;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getWxSign() {
            return wxSign;
        }
    }
}
