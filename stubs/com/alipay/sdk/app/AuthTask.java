// Stand-in for the Alipay SDK's AuthTask: there is no Alipay here, so every call answers
// "not authorised" (resultStatus 6001, the SDK's code for a cancelled operation).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "not authorised: payment stand-in");
        result.put("result", "");
        return result;
    }
}
