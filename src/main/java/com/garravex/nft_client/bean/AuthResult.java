/*
 * Parses the raw result map of an auth task. The constructor copies resultStatus, splits result on
 * &, and keeps the text after result_code= with its double quotes stripped if asked.
 */
package com.garravex.nft_client.bean;

import java.util.Map;

/**
 * The result map of an auth task: "resultStatus" ("9000" = done) and "result", a
 * key=value&key=value string holding result_code ("200" = authorised).
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    /**
     * If the map is null, both fields stay null.
     */
    public AuthResult(Map<String, String> raw, boolean removeBrackets) {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        String result = raw.get("result");
        if (result != null) {
            // If several pairs match, the last one wins: a=1&result_code="200" gives "200", or 200
            // when removeBrackets is true.
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code=")) {
                    resultCode = pair.substring("result_code=".length());
                    if (removeBrackets) {
                        resultCode = resultCode.replace("\"", "");
                    }
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
