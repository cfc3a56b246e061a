/*
 * Collects a buyer's review of one order and posts it to the server with up to three photos. The
 * order id comes from the launching intent, and the token comes from stored preferences. Photos
 * are picked through PhotoPicker, appended to the shared photos list in onActivityResult, and
 * shown by the inner grid adapter, which reads that same list. Tapping release validates the text
 * and the three star ratings, rounds each rating to a whole star, and sends everything, including
 * the chosen level and the anonymity box, in one enqueued Retrofit call.
 */
package com.garravex.nft_client.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DensityUtil;
import com.garravex.nft_client.utils.ImgUtils;
import com.garravex.nft_client.utils.RecyclerItemClickListener;
import com.garravex.nft_client.utils.RecyclerViewSpaceItemDecoration;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.bumptech.glide.Glide;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

public class ReleaseReviewActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.ratingBar1)
    XLHRatingBar ratingBar1;
    @BindView(R.id.ratingBar2)
    XLHRatingBar ratingBar2;
    @BindView(R.id.ratingBar3)
    XLHRatingBar ratingBar3;
    @BindView(R.id.radio_btn_hao)
    RadioButton radioBtnHao;
    @BindView(R.id.radio_btn_zhong)
    RadioButton radioBtnZhong;
    @BindView(R.id.radio_btn_cha)
    RadioButton radioBtnCha;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.img_recycler_view)
    RecyclerView imgRecyclerView;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    private int orderId;
    /**
     * Review grade sent with the request; it starts at 1, the same value the first radio button
     * sets, so it is 1 until another button is tapped.
     */
    private int level = 1;
    private String token;
    /**
     * Paths of the chosen photos, shared by reference with the adapter, so changes here show up
     * after notifyDataSetChanged.
     */
    private List<String> photos = new ArrayList<>();

    /**
     * Multipart file bodies keyed by part name, rebuilt from photos on every release attempt.
     */
    private HashMap<String, RequestBody> FileImgs = new HashMap<>();

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_release_review;
    }

    @Override
    public void initView(View view) {
        ratingBar1.setEnabled(true);
        ratingBar2.setEnabled(true);
        ratingBar3.setEnabled(true);
        imgBack.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        radioBtnHao.setOnClickListener(this);
        radioBtnZhong.setOnClickListener(this);
        radioBtnCha.setOnClickListener(this);
        // Falls back to 0 when the intent carries no orderId extra.
        orderId = getIntent().getIntExtra("orderId", 0);
        token = (String) SpUtils.get("token", "");

        imgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the photos list itself, not a copy, and a limit of 3 that matches the
        // grid's three columns and the picker limit below.
        MyAdapter myAdapter = new MyAdapter(photos, 3);
        imgRecyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(DensityUtil.dip2px(this, 20), 3));
        imgRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, imgRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The add tile sits at index photos.size(), and it exists only while fewer than
                // three photos are chosen; taps on photo cells fall through and do nothing here.
                if (position == photos.size() && photos.size() < 3) {
                    RxPermissions rxPermissions = new RxPermissions(ReleaseReviewActivity.this);
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The picker may only return the remaining slots, for example 3 -
                                // 1 = 2 when one photo is already chosen; 233 is the request code
                                // that onActivityResult checks.
                                PhotoPicker.builder()
                                        .setShowCamera(true)//是否显示拍照按钮
                                        .setPhotoCount(3 - photos.size())//最大选择图片数量
                                        .setPreviewEnabled(false)//预览
                                        .start(ReleaseReviewActivity.this, 233);
                            } else {
                                // Reached when the camera or storage permission is refused.
                                ToastUtils.showToast(ReleaseReviewActivity.this, "请在权限设置中打开相机权限");

                            }
                        }
                    });

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        imgRecyclerView.setAdapter(myAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.radio_btn_hao:
                radioBtnHao.setChecked(true);
                radioBtnZhong.setChecked(false);
                radioBtnCha.setChecked(false);
                // Each button sets its own check state and unchecks the other two by hand, so
                // exactly one grade stays checked.
                level = 1;
                break;
            case R.id.radio_btn_zhong:
                radioBtnHao.setChecked(false);
                radioBtnZhong.setChecked(true);
                radioBtnCha.setChecked(false);
                level = 2;
                break;
            case R.id.radio_btn_cha:
                radioBtnHao.setChecked(false);
                radioBtnZhong.setChecked(false);
                radioBtnCha.setChecked(true);
                level = 3;
                break;
            case R.id.tv_release://发布
                String content = editContent.getText().toString().trim();
                float rating1 = ratingBar1.getRating();
                float rating2 = ratingBar2.getRating();
                float rating3 = ratingBar3.getRating();
                Log.e("-11-rating1-->", rating1 + "---rating2-->" + rating2 + "---rating3-->" + rating3);

                //发货速度
                BigDecimal bigDecimal1 = new BigDecimal(rating1);
                // Rounds half up to a whole star, so 2.5 becomes 3 and 0.4 becomes 0; a 0 here
                // then fails the check below.
                rating1 = bigDecimal1.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                //服务速度
                BigDecimal bigDecimal2 = new BigDecimal(rating2);
                rating2 = bigDecimal2.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                //商品包装
                BigDecimal bigDecimal3 = new BigDecimal(rating3);
                rating3 = bigDecimal3.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                Log.e("-22-rating1-->", rating1 + "---rating2-->" + rating2 + "---rating3-->" + rating3);

                // Checks run in order, text first and then each rating, and the first failure
                // shows its own toast and stops the send.
                if (content.isEmpty()) {
                    ToastUtils.showToast(this, "请添加评价信息");
                    return;
                }

                if (rating1 == 0) {
                    ToastUtils.showToast(this, "请添加发货速度评星");
                    return;
                }

                if (rating2 == 0) {
                    ToastUtils.showToast(this, "请添加服务速度评星");
                    return;
                }

                if (rating3 == 0) {
                    ToastUtils.showToast(this, "请添加商品包装评星");
                    return;
                }
                releaseReview(content, rating1, rating2, rating3);
                break;
        }
    }

    private void releaseReview(String content, float rating1, float rating2, float rating3) {
        LoadingDialog.show(this);
        // Cleared first so parts from an earlier failed attempt are not sent twice.
        FileImgs.clear();
        for (int i = 0; i < photos.size(); i++) {
            // Target path for the compressed copy, built from the external storage root plus the
            // photo's own path; the file is read from whatever path compressImage returns.
            String filePath = Environment.getExternalStorageDirectory() + "/download/" + photos.get(i) + ".jpg";
            String imgPath = ImgUtils.compressImage(photos.get(i), filePath, 30);
            File imgFile = new File(imgPath);
            // The map key below follows the field name files with a quoted filename, giving each
            // part a name such as icon0.png for index 0.
            RequestBody requestBodyImgFile = RequestBody.create(MediaType.parse("image/png"), imgFile);
            /*参数名*/
            FileImgs.put("files\"; filename=\"icon" + i + ".png", requestBodyImgFile);
        }

        // Sent as 1 when the checkbox is ticked and as 0 otherwise.
        int is_anonymity = 0;
        if (checkbox.isChecked()) {
            is_anonymity = 1;
        }

        RequestBody bodyContent = RequestBody.create(MediaType.parse("image/png"), content);
        RequestBody bodyToken = RequestBody.create(MediaType.parse("image/png"), token);
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);

        // The three rounded ratings are passed in a different order from the arguments of
        // releaseReview, so the positions here must follow the orderComment signature.
        Call<JsessionDataResult> jsessionDataResultCall = httpServices.orderComment(bodyContent, rating1, FileImgs, is_anonymity, rating3, level, orderId, rating2, bodyToken);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                // The loading dialog is cancelled on every path: success, HTTP error and network
                // failure.
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    // The server's own result code decides the outcome: 200 closes the screen and
                    // shows the server message, -98 shows a fixed login-expired toast, and any
                    // other code shows the server message.
                    if (body.getResult().getCode().equals("200")) {
                        finish();
                        ToastUtils.showToast(ReleaseReviewActivity.this, body.getResult().getMessage());
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(ReleaseReviewActivity.this, "登录过期");
                    } else {
                        ToastUtils.showToast(ReleaseReviewActivity.this, body.getResult().getMessage());
                    }

                } else {
                    // Non-2xx responses are only logged, so the user sees no toast and the screen
                    // stays open.
                    LoadingDialog.cancel();
                    Log.e("------>>", response.message());

                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("------<<>>", "" + t.getMessage());

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker started with request code 233 are handled; a cancelled pick
        // returns no RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK && requestCode == 233) {
            if (data != null) {
                // New picks are appended, not replacing earlier ones, so the total stays within
                // three only because the picker was limited to the free slots.
                photos.addAll(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
                imgRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyTrusteeshipHolder> {
        private final List<String> list;
        private final int num;

        public MyAdapter(List<String> list, int num) {
            this.list = list;
            this.num = num;
        }

        @Override
        public MyTrusteeshipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_list, parent, false);
            return new MyTrusteeshipHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyTrusteeshipHolder holder, final int position) {

            // When the list is full, every cell shows a photo with its delete icon; otherwise the
            // cell after the last photo becomes the add tile.
            if (list.size() == num) {
                holder.delete.setVisibility(View.VISIBLE);
                Glide.with(holder.img.getContext())
                        .load(list.get(position))
                        .into(holder.img);
            } else {
                if (position == list.size()) {
                    // The add tile hides the delete icon, so it can't be removed.
                    holder.img.setImageResource(R.drawable.shang_chuan_zao_pian);
                    holder.delete.setVisibility(View.GONE);
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                    Glide.with(holder.img.getContext())
                            .load(list.get(position))
                            .into(holder.img);
                }
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position bound to this cell; notifyDataSetChanged rebinds
                    // every cell, so the positions held by the listeners are renewed after each
                    // delete.
                    list.remove(position);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals("")) {

                        }
                    }
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Adds one cell for the add tile until the list holds num items; with num 3, 0 photos
            // give 1 cell, 2 give 3, and 3 give 3.
            return list.size() == num ? num : list.size() + 1;
        }

        public class MyTrusteeshipHolder extends RecyclerView.ViewHolder {
            private final ImageView img;
            private final ImageView delete;

            public MyTrusteeshipHolder(View itemView) {
                super(itemView);
                // img shows a photo or the add icon, and delete is the remove button on that cell.
                img = (ImageView) itemView.findViewById(R.id.img);
                delete = (ImageView) itemView.findViewById(R.id.img_close);

            }
        }
    }
}
