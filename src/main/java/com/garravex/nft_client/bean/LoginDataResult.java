/*
 * Wraps one nested Data object carrying a token string, an int client id and a user name, each
 * readable only through a getter with no setter.
 */
package com.garravex.nft_client.bean;

public class LoginDataResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String token;
        private int clientId;
        private String userName;

        public String getToken() {
            return token;
        }

        public int getClientId() {
            return clientId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
