/*
 * Logs the user in with phone and password. The login button checks the fields in order, empty
 * phone, then phone format, then empty password, and calls login only when all pass; the first
 * failing check shows its toast. A 200 reply stores the session and finishes with RESULT_OK, while
 * any other code shows the server message and keeps the screen open. The forgot-password link
 * opens ForgetPasswordActivity under request 124, and its result refills the phone field.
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
import com.garravex.nft_client.bean.LoginDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.MobileUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录: phone and password. On success stores token, isLogin, clientId and userName and returns
 * RESULT_OK to the caller.
 */
public class UserLoginActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_user_login;
    }

    @Override
    public void initView(View view) {
        tvTitle.setText("登录");
        imgBack.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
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
            case R.id.tv_forget_password:
                // This title selects the forgot-password flow of ForgetPasswordActivity;
                // UserInfoActivity opens the same screen with another title to change a password.
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("title", "忘记密码");
                // 124 is matched in onActivityResult together with a 124 result.
                startActivityForResult(intent, 124);
                break;
            case R.id.btn_login:
                // Both fields are trimmed, so surrounding spaces are neither checked nor sent.
                String phone = editPhone.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else if (!MobileUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this, "请输入密码");
                } else {
                    login(phone, password);
                }
                break;
        }
    }

    private void login(String phone, String password) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // Password login: no SMS code.
        Call<LoginDataResult> call = service.getLogin(password, phone, "");
        call.enqueue(new Callback<LoginDataResult>() {
            @Override
            public void onResponse(Call<LoginDataResult> call, Response<LoginDataResult> response) {
                // A non-2xx reply or a network failure only closes the dialog, and the fields stay
                // filled for another try.
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    LoginDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        LoginDataResult.Data data = body.getData();
                        // These four keys are the ones UserInfoActivity.logout resets.
                        SpUtils.put("token", data.getToken());
                        SpUtils.put("isLogin", true);
                        SpUtils.put("clientId", data.getClientId());
                        SpUtils.put("userName", data.getUserName());
                        // The caller learns of the login through RESULT_OK; later requests send
                        // the stored token.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(UserLoginActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password was reset: the phone comes back to be logged in with.
        if (requestCode == 124 && resultCode == 124 && data != null) {
            editPhone.setText(data.getStringExtra("phone"));
            // The old password is cleared because it was just replaced.
            editPassword.setText("");
        }
    }
}
