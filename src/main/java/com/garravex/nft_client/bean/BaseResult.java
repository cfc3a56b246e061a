package com.garravex.nft_client.bean;

import java.io.Serializable;

/**
 * The common part of every answer: {"result":{"code":"200","message":"..."}}. Only "200" is success,
 * "-98" means the login has expired.
 */
public class BaseResult implements Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
