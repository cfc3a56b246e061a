/*
 * One screen handles two edits, chosen by the "type" int extra: 1 changes the user's real name and
 * 2 starts a phone-number change. initView sets the title, hint, visibility and input length limit
 * for the chosen type, and widgetClick validates the input before calling alterName or
 * getNewPhoneCode. In the phone flow, a code is requested for the new number and
 * AiterPhoneActivity is started with request code 186. This screen finishes when that activity
 * returns result 186. For any other type the layout keeps its defaults and the next button does
 * nothing.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.garravex.nft_client.utils.MobileUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AiterUserInfoActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Only 1 and 2 are acted on; the default of 0 matches the fallback used for a missing extra.
     */
    private int type = 0;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_aiter_user_info;
    }

    @Override
    public void initView(final View view) {
        imgBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // getIntExtra returns 0 when the extra is absent, so neither branch below runs.
        type = getIntent().getIntExtra("type", 0);

        if (type == 1) {
            tvTitle.setText("修改姓名");
            tvDescribe.setVisibility(View.GONE);
            btnNext.setText("保存");
            tvName.setVisibility(View.GONE);
            editContent.setHint("请输入您的真实姓名");
            int maxLength = 32;
            // setFilters replaces any filters set in the layout, so this single LengthFilter is
            // the only limit, capping the name at 32 characters.
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            editContent.setFilters(fArray);
            editContent.addTextChangedListener(new MyTextChanged(1));
        } else if (type == 2) {
            tvTitle.setText("更换手机号");
            // Shown in the description as the current number; if the extra is missing, the text
            // reads "null".
            String value = getIntent().getStringExtra("value");
            tvDescribe.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvDescribe.setText("更换手机号后,下次登录可使用新手机号登录.当前手机号:" + value);
            editContent.setHint("请输入新的手机号码");
            btnNext.setText("下一步");
            // Brings up a phone keypad, but it does not restrict which characters can be typed.
            editContent.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
            // Caps the field at 11 characters, so a longer pasted number is cut off before
            // validation.
            int maxLength = 11;
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            editContent.setFilters(fArray);
            editContent.addTextChangedListener(new MyTextChanged(2));
        }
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
            case R.id.btn_next:
                // Branches on the type fixed in initView, so the same button saves a name or
                // starts the phone flow.
                if (type == 1) {
                    String name = editContent.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showToast(this, "请填写您的真实姓名");
                        break;
                    }
                    // 修改姓名
                    alterName(name);
                } else if (type == 2) {
                    String trim = editContent.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        ToastUtils.showToast(this, "请输入新手机号");
                        break;
                    }
                    // A non-empty value must also pass MobileUtils.isMobile before any request is
                    // made.
                    if (!MobileUtils.isMobile(trim)) {
                        ToastUtils.showToast(this, "请输入正确手机号");
                        break;
                    }
                    //获取新手机号的短信验证码
                    getNewPhoneCode(trim);
                }
                break;
            default:
                break;
        }
    }

    /**
     * trim is final so the callback can put it into the intent for the next screen.
     */
    private void getNewPhoneCode(final String trim) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        final Call<NoDataResult> noDataResultCall = service.getVcoder(trim, "r");
        noDataResultCall.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()) {
                    NoDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(AiterUserInfoActivity.this, body.getResult().getMessage());
                        //跳转输入新手机验证啊
                        Intent intent = new Intent(AiterUserInfoActivity.this, AiterPhoneActivity.class);
                        intent.putExtra("phone", trim);
                        // Request code 186 is the one onActivityResult matches on below.
                        startActivityForResult(intent, 186);
                    } else {
                        ToastUtils.showToast(AiterUserInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {

            }
        });
    }

    /**
     * The loading dialog is shown before the request and cancelled in both onResponse and
     * onFailure, so it is closed whichever way the call completes.
     */
    private void alterName(String name) {
        LoadingDialog.show(this);
        // The token is read from SpUtils at call time and not kept in a field.
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.alterName(name, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {

                // Cancelled before the response is checked, so the dialog closes even when the
                // HTTP status is not successful.
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(AiterUserInfoActivity.this, body.getResult().getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(AiterUserInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {

                Log.e("------->>", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }


    /**
     * 短信验证码成功后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 186. Leaving AiterPhoneActivity with back
        // gives RESULT_CANCELED (0), so this screen stays open.
        if (requestCode == 186) {
            if (resultCode == 186) {
                finish();
            }
        }
    }

    private class MyTextChanged implements TextWatcher {

        /**
         * Stores the type the watcher was registered with, 1 or 2 as passed in initView.
         */
        private final int type;

        public MyTextChanged(int type) {

            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
