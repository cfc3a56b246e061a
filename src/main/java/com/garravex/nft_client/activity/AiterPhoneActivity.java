/*
 * Collects an SMS code and a new password, entered twice, for the phone number passed in the
 * "phone" extra. It checks them locally and sends them with the stored token through
 * HttpServices.undatePhone. When the server answers with code "200" it sets result code 186 and
 * finishes. AiterUserInfoActivity waits for that result code in onActivityResult and then closes
 * itself too.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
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
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AiterPhoneActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.edit_confirm_password)
    EditText editConfirmPassword;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Taken from the "phone" intent extra; it is displayed and then sent as the number being
     * changed.
     */
    private String phone;
    /**
     * Read from SpUtils under the "token" key, with "" as the default, and cast to String.
     */
    private String token;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_aiter_phone;
    }

    @Override
    public void initView(final View view) {
        phone = getIntent().getStringExtra("phone");
        token = (String) SpUtils.get("token", "");

        tvPhone.setText(phone);
        // Only submit and back get listeners; widgetClick switches on exactly these two ids.
        btnSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String code = editCode.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                String confirmPassword = editConfirmPassword.getText().toString().trim();

                // Checks run in order, and the first one that fails shows its toast and breaks out
                // of the case so submit is not reached. For example, a 5-character password stops
                // at the length check even if the confirmation matches.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入验证码");
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this, "请输入密码");
                    break;
                }
                // Length is measured after trim, so "  12345  " counts as 5 characters and is
                // rejected.
                if (password.length() < 6) {
                    ToastUtils.showToast(this, "密码长度为6~16位");
                    break;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showToast(this, "请输入确认密码");
                    break;
                }
                if (confirmPassword.length() < 6) {
                    ToastUtils.showToast(this, "密码长度为6~16位");
                    break;
                }
                // Both values are trimmed first, so "abc123 " and "abc123" count as equal.
                if (!password.equals(confirmPassword)) {
                    ToastUtils.showToast(this, "密码不一致,请重新输入");
                    break;
                }
                submit(phone, password, code, token);
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The parameters are passed on in a different order: password, phone, token, then code.
     */
    private void submit(String phone, String editPassword, String editCode, String token) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.undatePhone(editPassword, phone, token, editCode);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                // Non-2xx responses fall through silently, and the result code is compared as the
                // string "200".
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(AiterPhoneActivity.this, body.getResult().getMessage());
                        //成功关闭界面
                        setResult(186);
                        finish();
                    } else {
                        ToastUtils.showToast(AiterPhoneActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {

            }
        });
    }

}
