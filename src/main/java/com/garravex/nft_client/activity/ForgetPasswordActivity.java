/*
 * Runs a phone-and-SMS-code check for one of two flows, chosen from the launching title: password
 * reset, or phone change. In the phone-change flow the number arrives in the intent and the field
 * is locked. Requesting a code checks the number, asks the server to send a code and, if it
 * accepts, starts a 60-second countdown on the button. Next checks both fields and has the server
 * validate the code. On success it opens the set-new screen, and when that screen returns with 124
 * it passes the returned phone back to its own caller with the same code and closes.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.MobileUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_coder)
    EditText editCoder;
    @BindView(R.id.get_code)
    TextView getCode;
    @BindView(R.id.tv_next)
    TextView tvNext;

    private MyCountDownTimer myCountDownTimer;//获取验证码时计时器
    private int type;//1:忘记密码，2:更换手机号
    private String phone;//跟跟换手机号跳转传递过来的手机号

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView(View view) {
        imgBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        getCode.setOnClickListener(this);

        // 60,000 ms in total with 1,000 ms ticks; the timer is started only after the server
        // confirms that it sent a code.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);

        String title = getIntent().getStringExtra("title");
        // Any title other than this exact string takes the phone-change branch.
        if (title.equals("忘记密码")) {//忘记密码
            type = 1;
        } else {//修改手机号
            type = 2;
            phone = getIntent().getStringExtra("phone");
            editPhone.setText(phone);
            // Making the field non-focusable keeps the passed phone from being edited, and
            // widgetClick still reads the number from this field.
            editPhone.setFocusable(false);
        }
        titleName.setText(title);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // This local variable shadows the phone field; both buttons work from the field's current
        // trimmed text.
        String phone = editPhone.getText().toString().trim();
        String coder = editCoder.getText().toString().trim();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.get_code://获取验证码
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else if (!MobileUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                } else {
                    getCoder(phone);
                }
                break;
            case R.id.tv_next:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else if (!MobileUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(coder)) {
                    ToastUtils.showToast(this, "请输入验证码");
                } else {
                    validate(phone, coder);
                }
                break;
        }
    }

    private void validate(final String phone, String coder) {
        LoadingDialog.show(this);

        HttpServices release = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> validate = release.validate(phone, coder);
        validate.enqueue(new retrofit2.Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    NoDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPasswordSetNewActivity.class);
                        intent.putExtra("phone", phone);
                        // The type tells the next screen which flow it is in, and request code 124
                        // is matched in onActivityResult.
                        intent.putExtra("type", type);
                        startActivityForResult(intent, 124);
                    } else {//点击验证码错误或者绑定手机号失败时，显示获取验证码
                        // Cancelling stops the ticks, and calling onFinish directly restores
                        // "重新获取" and makes the button clickable at once, so a new code can be
                        // requested straight away.
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                        ToastUtils.showToast(ForgetPasswordActivity.this, body.getResult().getMessage());
                    }

                } else LoadingDialog.cancel();
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    private void getCoder(String phone) {
        LoadingDialog.show(this);

        HttpServices release = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> resultCall = release.getVcoder(phone, "l");
        resultCall.enqueue(new retrofit2.Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    NoDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // The countdown starts only on code "200"; on any other code the message
                        // is shown and the button stays usable.
                        myCountDownTimer.start();
                        ToastUtils.showToast(ForgetPasswordActivity.this, body.getResult().getMessage());
                    } else
                        ToastUtils.showToast(ForgetPasswordActivity.this, body.getResult().getMessage());

                } else LoadingDialog.cancel();
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                Log.e("----.", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 124 from the set-new screen is forwarded; the returned phone goes back
        // to this screen's caller.
        if (requestCode == 124 && resultCode == 124) {
            String phone = data.getStringExtra("phone");
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            setResult(124, intent);
            finish();
        }
    }

    /*
    定义内部类，重写构造方法以及 onTick 和 onFinish 方法
    onTick 每隔countDownInterval毫秒回调
    onFinsih 计时完成时回调
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set to false again on every tick, so the button stays disabled until
            // onFinish.
            getCode.setClickable(false);
            // Integer division drops the remainder, so 59,400 ms left shows "59秒".
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            getCode.setText("重新获取");
            getCode.setClickable(true);
        }

    }
}
