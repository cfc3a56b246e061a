/*
 * Shows the amount due for a combined payment number and lets the user pick UnionPay, WeChat or
 * Alipay, whose checkboxes behave like radio buttons. initView reads "price" and "payNumber" from
 * the Intent and asks for phone-state and storage permissions. The confirm button decides by its
 * own text, and only the Alipay label goes further. That path fetches an order string from the
 * server for payNumber and passes it to the Alipay SDK on a worker thread, whose result comes back
 * through mHandler as a toast. Other methods fetch UnionPay and WeChat orders and launch those
 * SDKs, and onActivityResult reads the UnionPay control's "pay_result".
 */
package com.garravex.nft_client.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.AuthResult;
import com.garravex.nft_client.bean.MyPayResult;
import com.garravex.nft_client.bean.PayResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity2 {

    /**
     * Message.what codes for mHandler; aliPay posts its result under SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private double payPrice; // 支付金额
    private String payNumber; //合并编号

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.unionpay_select)
    CheckBox unionpaySelect;
    @BindView(R.id.alipay_select)
    CheckBox alipaySelect;
    @BindView(R.id.we_chat_select)
    CheckBox weChatSelect;
    @BindView(R.id.btn_price)
    Button btnPrice;

    /**
     * Set only in isWXAppInstalledAndSupported, so that method must run before sendPayRequest uses
     * it.
     */
    private IWXAPI msgApi;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // The raw status is logged whatever its value.
                    Log.e("---->>", resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(PayActivity.this, "支付成功");
                    } else {
                        ToastUtils.showToast(PayActivity.this, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showToast(PayActivity.this, "授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showToast(PayActivity.this, "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView(View view) {
        // A missing "price" extra shows 0, and a missing "payNumber" leaves it null for the server
        // calls.
        payPrice = getIntent().getDoubleExtra("price", 0);
        payNumber = getIntent().getStringExtra("payNumber");

        tvPrice.setText(DoubleUtils.stringDouble(payPrice) + "元");

        unionpaySelect.setOnClickListener(this);
        weChatSelect.setOnClickListener(this);
        alipaySelect.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        btnPrice.setOnClickListener(this);

        // Runs each time the screen opens, but only asks when a permission is missing.
        requestPermission();
    }

    private static final int PERMISSIONS_REQUEST_CODE = 1002;

    /**
     * 权限申请
     */
    private void requestPermission() {
        // If either permission is missing, both are requested together under
        // PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // An empty result array means the request was interrupted before the user
                // answered, so it is reported as cancelled.
                if (grantResults.length == 0) {
                    ToastUtils.showToast(this, "取消授权,请在系统设置中授予所需的权限");
                    break;
                }
                // Shows one toast at the first denial and stops looking; nothing asks again.
                for (int grant : grantResults) {
                    if (grant == PackageManager.PERMISSION_DENIED) {
                        ToastUtils.showToast(this, "拒绝授权,请在系统设置中授予所需的权限");
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: //关闭页面
                finish();
                break;
            case R.id.unionpay_select: //银联支付
                // The three checkboxes are kept mutually exclusive by hand, and the button text
                // records the choice that btn_price reads back.
                unionpaySelect.setChecked(true);
                weChatSelect.setChecked(false);
                alipaySelect.setChecked(false);

                btnPrice.setText("银联支付" + DoubleUtils.stringDouble(payPrice) + "元");

                break;
            case R.id.we_chat_select: //微信
                unionpaySelect.setChecked(false);
                weChatSelect.setChecked(true);
                alipaySelect.setChecked(false);

                btnPrice.setText("微信支付" + DoubleUtils.stringDouble(payPrice) + "元");

                break;
            case R.id.alipay_select: //支付宝
                unionpaySelect.setChecked(false);
                weChatSelect.setChecked(false);
                alipaySelect.setChecked(true);

                btnPrice.setText("支付宝支付" + DoubleUtils.stringDouble(payPrice) + "元");

                break;
            case R.id.btn_price: //确认支付
                // The chosen method is recovered from the button text, so each label set in the
                // select cases must keep containing the string its indexOf check looks for. For
                // example, after tapping Alipay the text is 支付宝支付 followed by the amount, which
                // matches only the Alipay check. 选择支付方式 is never set by these cases.
                String price = btnPrice.getText().toString();
                if (price.indexOf("选择支付方式") != -1) {
                    ToastUtils.showToast(this, "请选择支付方式");
                } else if (price.indexOf("微信支付") != -1) {
                    ToastUtils.showToast(this, "暂未开通");
                } else if (price.indexOf("支付宝支付") != -1) {
                    getAlipay();
                } else if (price.indexOf("银联支付") != -1) {
                    ToastUtils.showToast(this, "暂未开通");
                }
                break;
        }
    }

    /**
     * 获取银联支付订单
     */
    private void getUnpay() {
        // The loading dialog is cancelled on every outcome: server error code, non-2xx response,
        // or network failure.
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyPayResult> myPayResultCall = service.UnPay(payNumber);
        myPayResultCall.enqueue(new Callback<MyPayResult>() {
            @Override
            public void onResponse(Call<MyPayResult> call, Response<MyPayResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    MyPayResult body = response.body();
                    // The HTTP call can succeed while the server reports an error; anything other
                    // than result code "200" shows the server's message.
                    if (body.getResult().getCode().equals("200")) {
                        String serverMode = "01";
                        // The transaction number from the server starts the UnionPay control; its
                        // outcome comes back through onActivityResult.
                        UPPayAssistEx.startPay(PayActivity.this, null, null,
                                body.getData().getTn(), serverMode);
                    } else {
                        ToastUtils.showToast(PayActivity.this, body.getResult().getMessage());
                    }

                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<MyPayResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * 获取支付宝订单
     */
    private void getAlipay() {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyPayResult> myPayResultCall = service.aliPay(payNumber);
        myPayResultCall.enqueue(new Callback<MyPayResult>() {
            @Override
            public void onResponse(Call<MyPayResult> call, Response<MyPayResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    MyPayResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // The server-built order string is passed unchanged to aliPay.
                        aliPay(body.getData().getOrderInfo());
                    } else {
                        ToastUtils.showToast(PayActivity.this, body.getResult().getMessage());
                    }

                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<MyPayResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });

    }

    /**
     * 调起支付宝进行支付
     */
    private void aliPay(final String orderInfo) {
        // authV2 is a blocking SDK call, so it runs on a new thread and posts its Map to mHandler
        // tagged SDK_PAY_FLAG, which handles it as a payment result.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(PayActivity.this);
                Map<String, String> result = authTask.authV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 调起微信进行支付
     */
    private void isWXAppInstalledAndSupported() {
        // Registers the app id, then goes on only if WeChat is installed and its supported API
        // level reaches the fixed threshold.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= 553779201;
        if (!isPaySupported) {
            ToastUtils.showToast(this, "请先安装微信,或将微信更新到最新版本!");
        } else {
            getWXpay();
        }
    }


    /**
     * 获取微信支付订单
     */
    private void getWXpay() {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyPayResult> myPayResultCall = service.wxPay(payNumber);
        myPayResultCall.enqueue(new Callback<MyPayResult>() {
            @Override
            public void onResponse(Call<MyPayResult> call, Response<MyPayResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    MyPayResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Reached only through isWXAppInstalledAndSupported, which has already set
                        // msgApi.
                        sendPayRequest(body.getData());
                    } else {
                        ToastUtils.showToast(PayActivity.this, body.getResult().getMessage());
                    }

                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<MyPayResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });

    }

    public void sendPayRequest(MyPayResult.DataBean data) {

        // Fills the request with the fixed app and partner ids and the fixed package value, plus
        // the prepay id, nonce, timestamp and signature from the server.
        PayReq req = new PayReq();
        req.appId = "WX_APP_ID_PLACEHOLDER";
        req.prepayId = data.getPrepayId();
        req.partnerId = "WX_PARTNER_ID_PLACEHOLDER";
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();
        req.packageValue = "Sign=WXPay";
        req.sign = data.getWxSign();
        msgApi.sendReq(req);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*************************************************
         * 支付控件返回字段
         * 支付结果result说明 :
         * success - 支付成功
         * fail - 支付失败
         * cancel - 取消支付
         * 支付控件返回结果data说明 :
         * 银联支付成功时,会返回银联返回的data,和商户自己的sign
         *****************************************************
         */
        String msg = "";
        // pay_result holds success, fail or cancel; any other value leaves msg empty, so an empty
        // toast is shown.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            if (data.hasExtra("result_data")) {
                // On success the sign and data fields of result_data are parsed but their values
                // are not kept, and a JSON error is ignored, so the success toast still shows.
                String result = data.getExtras().getString("result_data");
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(result);
                    resultJson.getString("sign");
                    resultJson.getString("data");
                } catch (JSONException e) {
                }
            }

        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        ToastUtils.showToast(this, msg);
    }
}
