/*
 * Shows the logged-in user's profile and routes each row to its editor. doBusiness calls getData,
 * which reads the stored token and loads the profile into the views through setData. Each return
 * from an editor and each successful portrait upload calls getData again. The portrait row runs a
 * one-photo picker under request PICK_PORTRAIT, and its result is uploaded as multipart;
 * onActivityResult tells it apart from the editors by that code. logout and uploadPortrait send
 * the token field, which getData sets.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.bean.UserInfoResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息: portrait, name, phone, region; each row opens its edit screen, and the page reloads
 * when one returns. Logging out clears the stored login and goes back to the home tab.
 */
public class UserInfoActivity extends BaseActivity2 {
    /**
     * Request code for the photo picker; onActivityResult treats any other request code as an
     * editor returning.
     */
    private static final int PICK_PORTRAIT = 130;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.line_portrait)
    LinearLayout linePortrait;
    @BindView(R.id.img_portrait)
    CircleImageView imgPortrait;
    @BindView(R.id.line_name)
    LinearLayout lineName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.line_phone)
    LinearLayout linePhone;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.line_address)
    LinearLayout lineAddress;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.line_password)
    LinearLayout linePassword;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    /**
     * Read from SpUtils on each getData, so it holds the login stored at the last load.
     */
    private String token;
    /**
     * Phone from the last load, empty until then. It is passed to the phone editor and to the
     * password screen.
     */
    private String phone = "";

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView(View view) {
        tvTitle.setText("个人信息");
        imgBack.setOnClickListener(this);
        linePortrait.setOnClickListener(this);
        lineName.setOnClickListener(this);
        linePhone.setOnClickListener(this);
        lineAddress.setOnClickListener(this);
        linePassword.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        getData();
    }

    private void getData() {
        token = (String) SpUtils.get("token", "");
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        service.getUserInfo(token).enqueue(new Callback<UserInfoResult>() {
            @Override
            public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    UserInfoResult body = response.body();
                    // Code "-98" is treated as an expired login and gets its own toast; the views
                    // keep their previous contents.
                    if (body.getResult().getCode().equals("200")) {
                        setData(body.getData());
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(UserInfoActivity.this, "登录过期");
                    } else {
                        ToastUtils.showToast(UserInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    private void setData(UserInfoResult.Data data) {
        // The stored portrait name is appended to a fixed image host; if the load fails, the err
        // drawable is shown.
        Glide.with(this).load("http://img.media.example/" + data.getHeadPortrait()).error(R.drawable.err).into(imgPortrait);
        tvName.setText(data.getRealName());
        // Only types 1 and 2 have a label; any other type leaves tvRole as the layout has it.
        if (data.getType() == 1) {
            tvRole.setText("现代农户");
        } else if (data.getType() == 2) {
            tvRole.setText("农技员");
        }
        phone = data.getPhone();
        tvPhone.setText(phone);
        // Region name and street address are joined with no separator.
        tvAddress.setText(data.getRegionName() + data.getAddress());
    }

    @Override
    public void widgetClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.line_portrait:
                // Allows one photo and the camera, with no preview; the chosen path comes back
                // under PICK_PORTRAIT.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false).start(this, PICK_PORTRAIT);
                break;
            case R.id.line_name:
                intent = new Intent(this, AiterUserInfoActivity.class);
                // The same editor opens for both name and phone, told apart by type 1 or 2; only
                // the phone row also sends its current value.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 128);
                break;
            case R.id.line_phone:
                intent = new Intent(this, AiterUserInfoActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("value", phone);
                startActivityForResult(intent, 128);
                break;
            case R.id.line_address:
                // All three edit screens share request 128; the reload in onActivityResult does
                // not depend on the code or the result.
                startActivityForResult(new Intent(this, AlterAddressActivity.class), 128);
                break;
            case R.id.line_password:
                // Any title but "忘记密码" makes ForgetPasswordActivity check this phone (type 2).
                intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("title", "修改密码");
                intent.putExtra("phone", phone);
                startActivityForResult(intent, 124);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    private void logout() {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        service.loginout(token).enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    NoDataResult body = response.body();
                    // "-98": the token has expired already, so the user is out either way.
                    if (body.getResult().getCode().equals("200") || body.getResult().getCode().equals("-98")) {
                        // Resets the same four keys that UserLoginActivity stores on success, so
                        // the app reads as logged out.
                        SpUtils.put("token", "");
                        SpUtils.put("isLogin", false);
                        SpUtils.put("clientId", 0);
                        SpUtils.put("userName", "");
                        // Back to the home tab (MainActivity2.onNewIntent).
                        Intent intent = new Intent(UserInfoActivity.this, MainActivity2.class);
                        // CLEAR_TOP together with SINGLE_TOP finishes the screens above an
                        // existing MainActivity2 and delivers this intent to it instead of
                        // creating a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // The caller receives RESULT_OK as this screen closes after logout.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(UserInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    private void uploadPortrait(File file) {
        LoadingDialog.show(this);
        Map<String, RequestBody> files = new HashMap<>();
        files.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        // The token is sent as a plain-text part next to the file.
        RequestBody bodyToken = RequestBody.create(MediaType.parse("text/plain"), token);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        service.getHeadportrait(files, bodyToken).enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    // The server message is shown for success and failure alike; only a 200 reply
                    // reloads the profile so the new portrait appears.
                    ToastUtils.showToast(UserInfoActivity.this, body.getResult().getMessage());
                    if (body.getResult().getCode().equals("200")) {
                        getData();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PORTRAIT) {
            // A cancelled picker or missing data uploads nothing. With a count of one, the first
            // selected path is the only one.
            if (resultCode == RESULT_OK && data != null) {
                uploadPortrait(new File(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0)));
            }
        } else {
            // An edit screen returned: show what it changed.
            getData();
        }
    }
}
