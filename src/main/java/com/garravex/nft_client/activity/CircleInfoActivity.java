/*
 * Shows the detail screen for one post and lets the user act on it. initView reads the post id
 * from the launching intent and the stored token, then getInfo fetches the post and setInfo draws
 * its author, images, counts, follow state and comment list. Each action (like, follow, comment or
 * reply, delete a comment) sends its own request; on result code "200" it calls getInfo again, so
 * the screen is redrawn from server data rather than patched locally. Deleting the post closes the
 * screen instead. State passes between steps through fields: mData from setInfo feeds the follow
 * call, parentId is set before the comment dialog opens and read when comment sends, and token is
 * re-read in onResume.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.CircleInfoListAdapter;
import com.garravex.nft_client.bean.FarmerInfoResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.CustomImageView;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.NineGridlayout;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.garravex.nft_client.view.ninegrid.NineGridTestLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the screen through BaseActivity2's hooks: bindLayout names the layout, initView wires
 * listeners, and widgetClick receives the clicks registered with "this". ButterKnife binds the
 * views below from activity_circle_info.
 */
public class CircleInfoActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_portrait)
    CircleImageView imgPortrait;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_ngrid_layout)
    NineGridlayout ivNgrid;
    @BindView(R.id.layout_nine_grid)
    NineGridTestLayout layoutNineGrid;
    @BindView(R.id.img_one)
    CustomImageView imgOne;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.edit_answer)
    EditText editAnswer;
    @BindView(R.id.tv_praise_num)
    TextView tvPraiseNum;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.line_follow)
    LinearLayout lineFollow;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Post id from the "id" intent extra, or 0 if the extra is absent. The fetch, like, delete and
     * comment requests all use it, and so does each reload after a successful change.
     */
    private int id;
    private CircleInfoListAdapter circleInfoListAdapter;
    private LinearLayoutManager linearLayoutManager;

    private String token;
    /**
     * The post last drawn by setInfo. It stays null until the first successful fetch, so isFollow
     * does nothing before then.
     */
    private FarmerInfoResult.Data mData;
    /**
     * The logged-in user's id, read from SpUtils in setInfo. It is compared with the post author's
     * id to decide whether the delete control or the follow control is shown.
     */
    private int clientId;
    /**
     * The open comment dialog. It is kept in a field so the send button's listener can dismiss it,
     * and each reviewDalog call replaces it.
     */
    private AlertDialog builder;
    /**
     * Screen Y of the tapped comment row's bottom edge, or 0 when the dialog comments on the post
     * itself. The delayed scroll in reviewDalog subtracts the input box's Y from it.
     */
    private int itemBottomY = 0;
    /**
     * Id of the comment being replied to; 0 marks a top-level comment on the post. The click
     * handlers set it before reviewDalog opens, and comment() reads it when sending.
     */
    private int parentId ;
    /**
     * URL of the single image. It is set only once Glide delivers the bitmap, and it is passed to
     * ImagesActivity when imgOne is tapped.
     */
    private String oneUrl;

    @Override
    public void initParms(Bundle parms) {

    }


    /**
     * Backing list shared with the adapter. setInfo clears and refills this same list in place, so
     * the adapter keeps pointing at current data.
     */
    private List<FarmerInfoResult.Data.Comments> comments = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_circle_info;
    }

    @Override
    public void initView(View view) {
        // Falls back to 0 when the extra is missing, and every request then uses that id.
        id = getIntent().getIntExtra("id", 0);
        token = (String) SpUtils.get("token", "");
        imgBack.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        tvPraiseNum.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        editAnswer.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        imgOne.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView. That
        // is why reviewDalog scrolls scrollView rather than the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with the empty list; rows appear only after getInfo succeeds.
        circleInfoListAdapter = new CircleInfoListAdapter(R.layout.item_circle_info_list, comments);
        circleInfoListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_delete:
                        //删除评论
                        int id1 = comments.get(position).getId();
                        farmerDelcomment(id1, token);
                        break;
                    case R.id.tv_content:
                        // Replies are offered only on other people's comments; tapping the text of
                        // one's own comment does nothing.
                        int personId = comments.get(position).getPersonId();
                        int clientId = (int) SpUtils.get("clientId", 0);
                        if (personId != clientId) {
                            parentId = comments.get(position).getId();
                            // Passes the row's view so the dialog can scroll it above the input
                            // box. If the row is not laid out, the call returns null and
                            // reviewDalog then skips the scroll.
                            View viewByPosition = linearLayoutManager.findViewByPosition(position);
                            // The first argument is the post id field, not the comment id; the
                            // reply target travels in parentId. The hint is "回复:" followed by the
                            // commenter's name.
                            reviewDalog(id, position,viewByPosition,"回复:" + comments.get(position).getPerson());
                        }
                        break;
                }
            }
        });
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        recyclerView.setAdapter(circleInfoListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // First load. The list and header stay empty until this request returns.
        getInfo(id, token);
    }

    /**
     * Fetches the post and its comments asynchronously. Result code "200" renders the data through
     * setInfo, and any other code shows the server's message. An HTTP error or a network failure
     * only closes the loading dialog, so the content already on screen stays. It is called from
     * initView, after each successful action and from onActivityResult.
     */
    private void getInfo(int id, String token) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<FarmerInfoResult> farmerInfoResultCall = service.farmerInfo(id, token);
        farmerInfoResultCall.enqueue(new Callback<FarmerInfoResult>() {
            @Override
            public void onResponse(Call<FarmerInfoResult> call, Response<FarmerInfoResult> response) {
                if (response.isSuccessful()) {
                    // Cancelled in both the success and error branches, before the body is read.
                    LoadingDialog.cancel();
                    FarmerInfoResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        FarmerInfoResult.Data data = body.getData();
                        setInfo(data);
                    } else {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<FarmerInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Draws one fetched post. It is safe to call repeatedly, because it replaces the comments and
     * resets every view it touches.
     */
    private void setInfo(FarmerInfoResult.Data data) {
        Glide.with(this).load("http://img.farmcircle.example/" + data.getHeadPortrait()).error(R.drawable.err).into(imgPortrait);
        mData = data;
        // Clearing before addAll makes a reload replace the list instead of appending duplicates.
        comments.clear();
        comments.addAll(data.getComments());
        List<String> urlList = new ArrayList<>();
        // Each relative image path gets the same base URL prefix as the portrait.
        for (int i = 0; i < data.getImgs().size(); i++) {
            urlList.add("http://img.farmcircle.example/" + data.getImgs().get(i).getUrl());
        }

        // Exactly one image goes to the separately sized imgOne. Zero images, or two and more, go
        // to the nine-grid layout.
        if (urlList.size() != 1) {
            imgOne.setVisibility(View.GONE);
            ivNgrid.setVisibility(View.VISIBLE);
            ivNgrid.setImagesData(urlList);
        } else {
            ivNgrid.setVisibility(View.GONE);
            imgOne.setVisibility(View.VISIBLE);
            // The bitmap is loaded first so its size can set imgOne's dimensions before the image
            // is shown.
            Glide.with(getApplicationContext())
                    .load(urlList.get(0))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            int vw;
                            int vd;
                            // Three size cases, traced with a max width of 900. A very tall
                            // 100x400 image gives width 450 and height 450*5/3 = 750. A wide
                            // 400x300 image gives width 600 and height 600*2/3 = 400. Otherwise,
                            // 300x450 keeps its ratio: width 450 and height 450*450/300 = 675.
                            // Integer division truncates at each step.
                            if (h > w * 3) {
                                vw = imgOne.getMaxWidth() / 2;
                                vd = vw * 5 / 3;
                            } else if (h < w) {
                                vw = imgOne.getMaxWidth() * 2 / 3;
                                vd = vw * 2 / 3;
                            } else {
                                vw = imgOne.getMaxWidth() / 2;
                                vd = vw * h / w;
                            }
                            ViewGroup.LayoutParams layoutParams = imgOne.getLayoutParams();
                            layoutParams.height = vd;
                            layoutParams.width = vw;
                            imgOne.setLayoutParams(layoutParams);
                            imgOne.setClickable(true);
                            imgOne.setScaleType(ImageView.ScaleType.FIT_XY);
                            // oneUrl is filled only at this point, so a tap before the bitmap
                            // arrives passes no URL.
                            oneUrl = urlList.get(0);
                            imgOne.setImageUrl(urlList.get(0));
                        }
                    });
        }
        // The adapter gets the same list object that was just refilled; notifyDataSetChanged at
        // the end redraws the rows.
        circleInfoListAdapter.setNewData(comments);
        Log.e("---->>",circleInfoListAdapter.getData().size() +"");
        tvName.setText(data.getClientName());
        tvTime.setText(DateTimeUtil.convertTimeToFormat(data.getAddTime()));
        tvAddress.setText(data.getFullName());
        tvContent.setText(data.getContent());
        clientId = (int) SpUtils.get("clientId", 0);
        // On one's own post the follow button is hidden and delete is shown. On anyone else's
        // post, delete becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (data.getClientId() == clientId) {
            lineFollow.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            lineFollow.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.INVISIBLE);
        }
        int isFollow = data.getIsFollow();
        // Only the value 1 counts as followed; any other value shows the "+ 关注" prompt.
        if (isFollow == 1) {
            lineFollow.setBackgroundResource(R.drawable.shopping_guan_li_buttom_background_follow);
            tvFollow.setTextColor(Color.parseColor("#666666"));
            tvFollow.setText("√已关注");
        } else {
            lineFollow.setBackgroundResource(R.drawable.shopping_guan_li_buttom_background);
            tvFollow.setText("+ 关注");
            tvFollow.setTextColor(Color.parseColor("#15a709"));
        }

        // A count of 0 shows the label without a number, for example "点赞 " instead of "点赞 0".
        if (data.getZanNum() != 0) {
            tvPraiseNum.setText("点赞 " + data.getZanNum());
        } else {
            tvPraiseNum.setText("点赞 ");
        }
        if (data.getCommentNum() != 0) {
            tvComment.setText("评论 " + data.getCommentNum());
        } else {
            tvComment.setText("评论 ");
        }
        circleInfoListAdapter.notifyDataSetChanged();

    }

    /**
     * 删除评论
     */
    private void farmerDelcomment(int id1, String token) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerDelcomment(id1, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                        getInfo(id, token);
                    } else {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // a login on another screen changes the token
        token = (String) SpUtils.get("token", "");
    }

    @Override
    public void widgetClick(View v) {
        // Routes the clicks registered in initView. List-row taps are handled separately by the
        // adapter listener.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_one:
                // Opens the viewer with a one-item list and type 0, using request code 11. When
                // the viewer returns, onActivityResult reloads the post.
                List<String> list = new ArrayList<>();
                list.add(oneUrl);
                Intent intent = new Intent(this, ImagesActivity.class);
                intent.putExtra("type",0);
                intent.putStringArrayListExtra("imageList", (ArrayList<String>) list);
                startActivityForResult(intent,11);
                break;

            case R.id.tv_delete:
                // Asks for confirmation first; only the positive button deletes the post.
                getDialog();
                break;
            case R.id.tv_comment:
                //评论问题
                parentId = 0;
                reviewDalog(id, 0,null,"评论");
                break;
            case R.id.tv_praise_num:
                // Likes the post; the count shown afterwards comes from the reload.
                farmerZan(id, 0);
                break;
            case R.id.tv_follow:
                isFollow();
                break;
        }
    }

    /**
     * Sends a follow request for the post's author. The button's new look comes from the refreshed
     * isFollow value in getInfo, not from any local toggle.
     */
    private void isFollow() {
        if (mData == null) return;
        LoadingDialog.show(CircleInfoActivity.this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerFoolow(mData.getClientId(), token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                        getInfo(id, token);
                    } else {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * The positive button calls delete and then closes the dialog; the negative button only closes
     * it.
     */
    private void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes the whole post. On result code "200" the activity finishes, because there is nothing
     * left to show; other codes show the server's message and leave the screen open.
     */
    private void delete() {
        LoadingDialog.show(CircleInfoActivity.this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerDel(id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Opens a bottom-anchored input dialog. itemView is the comment row being answered, or null
     * for a post comment, and clientName becomes the hint. The text is sent with the post id and
     * the parentId in effect at send time.
     */
    private void reviewDalog(int id, int position, View itemView, String clientName) {
        if(itemView!=null){
            // Example: a row whose top sits at screen Y 800 with height 120 gives itemBottomY =
            // 920.
            itemBottomY = getCoordinateY(itemView)+itemView.getHeight();
        }else {
            itemBottomY = 0 ;
        }
        // A new dialog is built on every call and stored in the builder field.
        builder = new AlertDialog.Builder(this, R.style.myreiewDialog).create();
        // 填充自定义的布局界面
        View view = LayoutInflater.from(this).inflate(R.layout.question_review_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setHint(clientName);
        final Button button = (Button) view.findViewById(R.id.btn_send);
        // The watcher only restyles the button between white and grey. The button stays clickable,
        // so the empty-text check happens in onClick.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = editText.getText().toString().trim();
                if (!trim.isEmpty()) {
                    button.setTextColor(Color.parseColor("#ffffff"));
                    button.setBackgroundResource(R.drawable.shape_button_reply_button_lickable);
                } else {
                    button.setTextColor(Color.parseColor("#b8b8b8"));
                    button.setBackgroundResource(R.drawable.shape_button_reply_button_unclickable);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(CircleInfoActivity.this, "请输入评论内容");
                } else {
                    // Sends the trimmed text; comment() takes the reply target from parentId, not
                    // from this position.
                    comment(id, editText.getText().toString().trim(), position);
                    builder.dismiss();
                }
            }
        });
        builder.setView(view);
        // The soft keyboard is requested only once the dialog is actually showing.
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The window's gravity and width are changed after show(), once the dialog window is
        // available.
        builder.show();
        builder.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = builder.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the dialog across the full display width.
        p.width = d.getWidth(); // 宽度设置为屏幕
        builder.getWindow().setAttributes(p);  // 设置生效
        if (itemView != null) {
            // The 300 ms delay lets the dialog and keyboard settle before the input box's position
            // is measured. Example: row bottom 920 and input top 600 scroll the content by 320, so
            // the row ends just above the input; a negative difference scrolls the other way.
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditText llCommentInput = (EditText) view.findViewById(R.id.edit_text);
                    int y = getCoordinateY(llCommentInput);
                    Log.e("display----->", "itemBottomY = "+(itemBottomY - y) );
                    scrollView.scrollBy(0, itemBottomY - y);
                }
            }, 300);
        }
    }

    /**
     * Posts the text, post id, current parentId and token. Code "200" reloads the post, "-98"
     * shows "登录过期", and any other code shows the server's message.
     */
    private void comment(int id, String trim, int position) {
        LoadingDialog.show(CircleInfoActivity.this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerComment(trim, id, parentId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                        // The explicit this.id refers to the field, because the parameter named id
                        // shadows it.
                        getInfo(CircleInfoActivity.this.id, token);
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(CircleInfoActivity.this, "登录过期");
                    } else {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Returns the Y coordinate of the view's top-left corner on screen, taken from index 1 of
     * getLocationOnScreen's result.
     */
    private int getCoordinateY(View view) {
        int[] location = new int[2];
        if (!view.equals(null) || view != null) {
            view.getLocationOnScreen(location);
            return location[1];
        }
        return 0;
    }

    /**
     * Likes the post by id. Code "200" shows the message and reloads, "-98" shows "登录过期", and any
     * other code only cancels the loading dialog without a message.
     */
    private void farmerZan(int id, int position) {
        LoadingDialog.show(CircleInfoActivity.this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerZan(id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(CircleInfoActivity.this, body.getResult().getMessage());
                        getInfo(CircleInfoActivity.this.id, token);
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(CircleInfoActivity.this, "登录过期");
                    } else {
                        LoadingDialog.cancel();
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Reloads the post after any returning activity, whatever the request code or result; this
     * includes coming back from ImagesActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getInfo(id, token);
    }

}
