// Stand-in for the UnionPay SDK's UPPayAssistEx: there is no UnionPay here, so startPay opens
// uppay.PayActivity, which answers the caller's onActivityResult with pay_result "cancel" (unpaid).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE);
        return 0;
    }
}
