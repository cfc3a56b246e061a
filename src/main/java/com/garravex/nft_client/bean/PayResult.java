package com.garravex.nft_client.bean;

import java.util.Map;

/**
 * The result map of a pay task: "resultStatus" ("9000" = paid) and "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> raw) {
        if (raw != null) {
            resultStatus = raw.get("resultStatus");
            result = raw.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
