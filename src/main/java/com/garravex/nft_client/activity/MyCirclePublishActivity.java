/*
 * Collects post text and picked photo paths, then uploads them as one multipart request. The
 * photos list is shared: the picker result appends to it, PhotoAdapter shows and removes its
 * entries, and publish turns each path into a file part. The grid ends with an add tile while the
 * list holds fewer than nine entries. Each picker session is limited to the slots that remain.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布动态: text and up to nine pictures, saved with farmerSave. Success returns RESULT_OK so the
 * circle tab reloads.
 */
public class MyCirclePublishActivity extends BaseActivity2 {
    /**
     * Caps both the grid size and how many photos one picker session may return.
     */
    private static final int MAX_PHOTOS = 9;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.img_recycler_view)
    RecyclerView imgRecyclerView;
    /**
     * Local file paths in pick order; this same list backs the adapter and the upload.
     */
    private List<String> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_circle_publish;
    }

    @Override
    public void initView(View view) {
        tvTitle.setText("发布动态");
        imgBack.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        // Three tiles per row, so nine photos fill three rows.
        imgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter();
        imgRecyclerView.setAdapter(photoAdapter);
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
            case R.id.tv_release:
                // Text is required, but photos are not; an empty list uploads no file parts.
                String content = editContent.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtils.showToast(this, "请输入动态内容");
                } else {
                    publish(content);
                }
                break;
        }
    }

    private void publish(String content) {
        LoadingDialog.show(this);
        Map<String, RequestBody> files = new LinkedHashMap<>(); // the pictures go in the order picked
        for (int i = 0; i < photos.size(); i++) {
            File file = new File(photos.get(i));
            // Retrofit writes the map key into the part header's name, so the key closes that
            // quote and adds a filename. The index prefix keeps two picks with the same file name
            // from replacing each other in the map. Example: the third photo /sdcard/a.jpg gives
            // the key files"; filename="2_a.jpg.
            files.put("files\"; filename=\"" + i + "_" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        String token = (String) SpUtils.get("token", "");
        MediaType text = MediaType.parse("text/plain");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // No region is picked here: an empty one leaves the user's own region to the server.
        Call<JsessionDataResult> call = service.farmerSave(RequestBody.create(text, content), files,
                RequestBody.create(text, ""), RequestBody.create(text, token));
        call.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    // Code "-98" replaces the server message with a fixed login-expired text;
                    // every other code shows the message as sent.
                    ToastUtils.showToast(MyCirclePublishActivity.this, body.getResult().getCode().equals("-98") ? "登录过期" : body.getResult().getMessage());
                    if (body.getResult().getCode().equals("200")) {
                        setResult(RESULT_OK);
                        finish();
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
        // 233 is the request code passed to the picker below, and other results are ignored. The
        // picker returns paths under "SELECTED_PHOTOS", which are appended after the photos
        // already chosen.
        if (requestCode == 233 && resultCode == RESULT_OK && data != null) {
            photos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            photoAdapter.notifyDataSetChanged();
        }
    }

    /** The chosen pictures, each with a remove button, then an add tile while fewer than nine. */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            // The position just past the last photo is the add tile, which exists only while fewer
            // than nine are chosen (see getItemCount).
            if (position == photos.size()) {
                holder.img.setImageResource(R.drawable.shang_chuan_zao_pian);
                holder.delete.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks only for the free slots. Example: with 4 chosen, the picker allows
                        // 5 more.
                        PhotoPicker.builder()
                                .setShowCamera(true)
                                .setPhotoCount(MAX_PHOTOS - photos.size())
                                .setPreviewEnabled(false)
                                .start(MyCirclePublishActivity.this, 233);
                    }
                });
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                // Clears a listener left over from when this recycled holder showed the add tile.
                holder.img.setOnClickListener(null);
                Glide.with(holder.img.getContext()).load(photos.get(position)).into(holder.img);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the holder's current place rather than the
                        // position bound earlier, so a removal after earlier deletes still hits
                        // the right photo.
                        photos.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Example: 3 photos give 4 items (3 plus the add tile), and 9 photos give exactly 9
            // items, with no tile.
            return photos.size() < MAX_PHOTOS ? photos.size() + 1 : MAX_PHOTOS;
        }

        /**
         * Holds the picture view and its close button from item_img_list.
         */
        class Holder extends RecyclerView.ViewHolder {
            final ImageView img;
            final ImageView delete;

            Holder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                delete = (ImageView) itemView.findViewById(R.id.img_close);
            }
        }
    }
}
