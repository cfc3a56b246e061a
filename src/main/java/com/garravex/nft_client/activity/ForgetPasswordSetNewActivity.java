/*
 * Takes a new password twice, checks it locally and sends it with the phone number given by the
 * previous screen. widgetClick validates the input, and submit picks the request by mode. Both
 * request paths feed the same onResult, which shows the server message. On code "200" it returns
 * the phone to the caller and closes the screen.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new password after ForgetPasswordActivity checked the SMS code. Type 1 (忘记密码) resets it
 * with resetpwd; type 2 (logged in) sets it with newpwd and the token. Success hands the phone back
 * with result 124.
 */
public class ForgetPasswordSetNewActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.edit_confirm_password)
    EditText editConfirmPassword;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Shown read-only and sent with the request; null if the extra is missing.
     */
    private String phone;
    /**
     * 2 uses newpwd with the stored token; 1 (the default) or any other value uses resetpwd.
     */
    private int type;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_forget_password_set_new;
    }

    @Override
    public void initView(View view) {
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type", 1);
        tvTitle.setText("设置新密码");
        tvPhone.setText(phone);
        imgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                String password = editPassword.getText().toString().trim();
                String confirm = editConfirmPassword.getText().toString().trim();
                // Both fields are trimmed first, so spaces at the ends do not count toward the
                // length. The checks stop at the first failure. Example: "abc12" (5 characters)
                // fails the length test, and "abc123" with confirm "abc124" fails the match.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this, "请输入新密码");
                } else if (password.length() < 6) {
                    ToastUtils.showToast(this, "密码长度为6~16位");
                } else if (!password.equals(confirm)) {
                    ToastUtils.showToast(this, "密码不一致,请重新输入");
                } else {
                    submit(password);
                }
                break;
        }
    }

    /**
     * Only the type 2 path reads the token. Both callbacks cancel the loading dialog. A failed
     * call or a non-2xx HTTP status shows nothing and leaves the screen open.
     */
    private void submit(String password) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        if (type == 2) {
            String token = (String) SpUtils.get("token", "");
            service.newpwd(password, phone, token).enqueue(new Callback<JsessionDataResult>() {
                @Override
                public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                    LoadingDialog.cancel();
                    if (response.isSuccessful()) {
                        onResult(response.body().getResult().getCode(), response.body().getResult().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                    LoadingDialog.cancel();
                }
            });
        } else {
            service.resetpwd(phone, password).enqueue(new Callback<NoDataResult>() {
                @Override
                public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                    LoadingDialog.cancel();
                    if (response.isSuccessful()) {
                        onResult(response.body().getResult().getCode(), response.body().getResult().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<NoDataResult> call, Throwable t) {
                    LoadingDialog.cancel();
                }
            });
        }
    }

    /**
     * Shared by both request paths. The message is shown for every code. On "200" the caller gets
     * result code 124 with the phone extra, and any other code leaves the screen open for another
     * try.
     */
    private void onResult(String code, String message) {
        ToastUtils.showToast(this, message);
        if (code.equals("200")) {
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            setResult(124, intent);
            finish();
        }
    }
}
