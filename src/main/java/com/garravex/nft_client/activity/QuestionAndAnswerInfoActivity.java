/*
 * Shows one question with its author, images, like and follow counts, and a list of comments with
 * nested replies, all loaded from the server by getInfo. initView reads the question id and the
 * stored token, starts the first load and wires the click handlers. setInfo then fills every view
 * and rebinds the comment adapter. Each write action (comment or reply, like, follow, comment
 * delete) calls the server and, on result code "200", calls getInfo again so the screen is redrawn
 * from fresh data; a successful question delete closes the screen instead. Login state, token and
 * client id come from SpUtils, and the builder field holds the current input dialog, which
 * reviewDalog, the send button and the keyboard-hide listener all share.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.QuestionInfoResult;
import com.garravex.nft_client.bean.QuestionInfoResult.Data;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.KeyboardStateObserver;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.CustomImageView;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.NineGridlayout;
import com.garravex.nft_client.view.ninegrid.NineGridTestLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * widgetClick switches on the ids of the views that initView registers with this activity as their
 * click listener.
 */
public class QuestionAndAnswerInfoActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_portrait)
    CircleImageView imgPortrait;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_ngrid_layout)
    NineGridlayout ivNgrid;
    @BindView(R.id.img_one)
    CustomImageView imgOne;
    @BindView(R.id.layout_nine_grid)
    NineGridTestLayout layoutNineGrid;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_praise_num)
    TextView tvPraiseNum;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.edit_answer)
    EditText editAnswer;
    /**
     * Backs the top-level comment adapter. setInfo replaces it with the server's list, and the
     * reply click handler indexes into it by adapter position, so it must be the same list the
     * adapter shows.
     */
    private List<Data.Comments> comments = new ArrayList<>();
    private QuestionAndAnswerInfoAdapter questionAndAnswerInfoAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Bound to the main looper so the delayed runnable that opens the reply dialog runs on the UI
     * thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent with every request on this screen; it is 0 when the launching intent has no
     * "questionId" extra.
     */
    private int questionId;
    /**
     * Read here in initView and again in onResume, so requests made after returning from another
     * screen use the latest stored value.
     */
    private String token;
    /**
     * Holds the most recent input dialog created by reviewDalog. It is null until the first dialog
     * opens, and it is dismissed both after sending and when the keyboard hides.
     */
    private AlertDialog builder;
    /**
     * Full URL of the single image, assigned only after Glide loads it in setInfo; a tap on imgOne
     * hands it to ImagesActivity.
     */
    private String oneUrl;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_question_and_answer_info;
    }

    @Override
    public void initView(View view) {
        // Falls back to 0 when the extra is missing.
        questionId = getIntent().getIntExtra("questionId", 0);
        token = (String) SpUtils.get("token", "");
        // The request is asynchronous and Retrofit delivers its callback on the main thread later,
        // after this method has finished and created the adapter that setInfo needs.
        getInfo(questionId, token);
        editAnswer.setOnClickListener(this);
        tvPraiseNum.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgOne.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        questionAndAnswerInfoAdapter = new QuestionAndAnswerInfoAdapter(R.layout.item_question_and_answer_info_comments, comments);
        recyclerView.setAdapter(questionAndAnswerInfoAdapter);
        // Close the comment dialog when the soft keyboard is hidden
        KeyboardStateObserver.getKeyboardStateObserver(QuestionAndAnswerInfoActivity.this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {

                    }

                    @Override
                    public void onKeyboardHide() {
                        // builder is null until reviewDalog has run once. Dismissing here closes
                        // the input dialog whenever the user hides the keyboard.
                        if (builder != null) {
                            builder.dismiss();
                        }
                    }
                });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * id is the parent comment id, or 0 for a new top-level comment opened from edit_answer;
     * content arrives trimmed and non-empty from the send button.
     */
    private void reply(int id, String content) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.questionComment(content, id, questionId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                // The loading dialog is cancelled on every path: success, non-success HTTP status
                // and network failure. A body code other than "200" only shows the server message.
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
                        // Reloads the whole question so the new comment appears in the list.
                        getInfo(questionId, token);
                    } else {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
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
     * The parameters shadow the fields of the same names, and every caller passes those fields.
     */
    private void getInfo(int questionId, String token) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<QuestionInfoResult> questionInfoResultCall = service.questionInfo(questionId, token);
        questionInfoResultCall.enqueue(new Callback<QuestionInfoResult>() {
            @Override
            public void onResponse(Call<QuestionInfoResult> call, Response<QuestionInfoResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    QuestionInfoResult body = response.body();
                    // Only code "200" updates the views; any other code shows the server message
                    // and leaves the screen unchanged.
                    if (body.getResult().getCode().equals("200")) {
                        setInfo(body.getData());
                    } else {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<QuestionInfoResult> call, Throwable t) {
                // A failure is only logged, so the screen keeps whatever it showed before.
                Log.e("---->>", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Runs after each successful load and sets every view again, so calling it repeatedly replaces
     * the previous state rather than adding to it.
     */
    private void setInfo(Data data) {
        int clientId = data.getClientId();
        int clientId1 = (int) SpUtils.get("clientId", 0);
        // The delete control is shown only to the question's author. INVISIBLE keeps its layout
        // space, so the header does not shift. The stored client id defaults to 0 when none is
        // saved.
        if (clientId == clientId1) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.INVISIBLE);
        }
        // The server returns a relative path, which is appended to the fixed image host prefix; a
        // failed load shows R.drawable.err.
        Picasso.with(this).load("http://img.photohost.example/" + data.getHeadPortrait()).error(R.drawable.err).into(imgPortrait);
        tvName.setText(data.getClientName());
        tvTime.setText(DateTimeUtil.convertTimeToFormat(data.getAddTime()));
        tvAddress.setText(data.getFullName());
        tvContent.setText(data.getContent());
        List<String> urlList = new ArrayList<>();
        // Three cases: no images hides both views, exactly one uses the single sized image, and
        // two or more use the grid.
        if (data.getImgs().size() != 0) {
            for (int i = 0; i < data.getImgs().size(); i++) {
                urlList.add("http://img.photohost.example/" + data.getImgs().get(i).getUrl());
            }
            // Because the list is non-empty here, this branch means two or more images.
            if (urlList.size() != 1) {
                imgOne.setVisibility(View.GONE);
                ivNgrid.setVisibility(View.VISIBLE);
                ivNgrid.setImagesData(urlList);
            } else if (urlList.size() == 1) {
                ivNgrid.setVisibility(View.GONE);
                imgOne.setVisibility(View.VISIBLE);
                // The bitmap is loaded first so that the view can be sized from its real width and
                // height before it is displayed.
                Glide.with(getApplicationContext())
                        .load(urlList.get(0))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Size the single image according to its aspect ratio
                                int w = resource.getWidth(), h = resource.getHeight();
                                int newWidth = 0, newHeight = 0;
                                // Very tall image (height more than three times width): fixed 3:5
                                // box at half the max width. With getMaxWidth 600 this gives 300
                                // by 500.
                                if (h > w * 3) {
                                    newWidth = imgOne.getMaxWidth() / 2;

                                    newHeight = (newWidth * 5) / 3;

                                } else if (h < w) {
                                    newWidth = imgOne.getMaxWidth() * 2 / 3;
                                    newHeight = (newWidth * 2) / 3;
                                } else {

                                    // Remaining case, width ≤ height ≤ 3 × width: half the max
                                    // width, keeping the image's own ratio. A 400x600 image with
                                    // max width 600 gives 300 by 450.
                                    newWidth = imgOne.getMaxWidth() / 2;
                                    newHeight = (h * newWidth) / w;

                                }
                                ViewGroup.LayoutParams layoutparams = imgOne.getLayoutParams();
                                layoutparams.height = newHeight;
                                layoutparams.width = newWidth;
                                imgOne.setLayoutParams(layoutparams);
                                imgOne.setClickable(true);
                                imgOne.setScaleType(ImageView.ScaleType.FIT_XY);
                                // oneUrl is only set here, once the single image has loaded.
                                oneUrl = urlList.get(0);
                                imgOne.setImageUrl(urlList.get(0));
                            }
                        });

            }

        } else {
            imgOne.setVisibility(View.GONE);
            ivNgrid.setVisibility(View.GONE);
        }
        // Only isZan == 1 shows the liked icon; every other value shows the other icon.
        if (data.getIsZan() == 1) {
            Drawable img = getResources().getDrawable(R.drawable.dian_zan_1);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its intrinsic minimum size first.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvPraiseNum.setCompoundDrawables(img, null, null, null);
        } else {
            Drawable img = getResources().getDrawable(R.drawable.dian_zan_0);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvPraiseNum.setCompoundDrawables(img, null, null, null);
        }
        // A zero count shows the label with no number after it.
        if (data.getZanNum() != 0) {
            tvPraiseNum.setText("\u70b9\u8d5e " + data.getZanNum());
        } else {
            tvPraiseNum.setText("\u70b9\u8d5e ");
        }
        if (data.getIsFollow() == 1) {
            Drawable img = getResources().getDrawable(R.drawable.pin_jia_xin);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvFollow.setCompoundDrawables(img, null, null, null);
        } else {
            Drawable img = getResources().getDrawable(R.drawable.shou_chang_0);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvFollow.setCompoundDrawables(img, null, null, null);
        }
        int followNum = data.getFollowNum();
        if (followNum != 0) {
            tvFollow.setText("\u6536\u85cf " + followNum);
        } else {
            tvFollow.setText("\u6536\u85cf ");
        }
        // The field is replaced by the server list, and the same list is handed to the adapter, so
        // positions in the click handler below match the rows shown.
        comments = data.getComments();
        questionAndAnswerInfoAdapter.setNewData(comments);
        questionAndAnswerInfoAdapter.notifyDataSetChanged();
        // Set again on every load, replacing the previous listener.
        questionAndAnswerInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_reply:
                        // Login is checked at click time; a logged-out user is sent to
                        // UserLoginActivity instead.
                        boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                        if (isLogin) {
                            TextView viewById = view.findViewById(R.id.tv_reply);
                            // Acts on the label text. This literal matches the label convert gives
                            // to other people's comments, so it opens the reply dialog; the branch
                            // below matches the label for the user's own comments and deletes.
                            if (viewById.getText().toString().equals("\u56de\u590d")) {
                                int clientId = (int) SpUtils.get("clientId", 0);
                                int personId = comments.get(position).getPersonId();
                                // Repeats the check convert already made, so a user cannot reply
                                // to their own comment.
                                if (clientId != personId) {
                                    // Opens the dialog after 200 ms and looks up the row view only
                                    // when the runnable runs. findViewByPosition returns null if
                                    // the row is off screen, and reviewDalog then skips scrolling.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            View viewByPosition = linearLayoutManager.findViewByPosition(position);
                                            reviewDalog(comments.get(position).getId(), position, viewByPosition, "\u56de\u590d:" + comments.get(position).getPerson());
                                        }
                                    };
                                    handler.postDelayed(runnable, 200);

                                }
                            } else if (viewById.getText().toString().equals("\u5220\u9664")) {
                                delcomment(comments.get(position).getId());
                            }
                        } else {
                            Intent intent = new Intent(QuestionAndAnswerInfoActivity.this, UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a login on another screen changes the token
        token = (String) SpUtils.get("token", "");
    }

    @Override
    public void widgetClick(View v) {
        // Read once per click and used by every case that needs a logged-in user.
        boolean isLogin = (boolean) SpUtils.get("isLogin", false);
        switch (v.getId()) {
            case R.id.img_one:
                // ImagesActivity takes a list, so the single URL is wrapped in a one-element list.
                List<String> list = new ArrayList<>();
                list.add(oneUrl);
                Intent intent1 = new Intent(this, ImagesActivity.class);
                intent1.putExtra("type",0);
                intent1.putStringArrayListExtra("imageList", (ArrayList<String>) list);
                startActivityForResult(intent1, 11);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_delete:
                getDialog();
                break;
            case R.id.tv_follow:
                if (isLogin) {
                    questionFollow(questionId);
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.edit_answer:
                if (isLogin) {
                    // id 0 marks a new top-level comment; position 0 and a null itemView skip the
                    // list scrolling in reviewDalog.
                    reviewDalog(0, 0, null, "\u8bc4\u8bba");
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_praise_num:
                if (isLogin) {
                    questionZan(questionId);
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    // Asks for confirmation before deleting the question
    private void getDialog() {
        // This local builder is separate from the builder field, so the keyboard-hide listener
        // never dismisses this confirmation dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("\u786e\u5b9a\u5220\u9664\u5417\uff1f");

        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // delete is asynchronous, so the dialog closes at once and the loading dialog
                // shows progress.
                delete(questionId, token);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Unlike the other actions, a "200" result closes the screen instead of reloading it.
     */
    private void delete(int questionId, String token) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.questionDelete(questionId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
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
     * Shows no loading dialog and ignores failures. A "200" result reloads the question so the
     * follow icon and count update.
     */
    private void questionFollow(int questionId) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.questionFollow(questionId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
                        getInfo(questionId, token);
                    } else {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern as reply: loading dialog, toast with the server message, then a reload on "200"
     * so the like icon and count update.
     */
    private void questionZan(int questionId) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.questionZan(questionId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
                        getInfo(questionId, token);
                    } else {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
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

    // Shows the bottom comment/reply input dialog
    private void reviewDalog(int id, int position, View itemView, String name) {
        // Stored in the field so the send button and the keyboard-hide listener can dismiss it.
        builder = new AlertDialog.Builder(this, R.style.myreiewDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.question_review_dialog, null);
        EditText editText = view.findViewById(R.id.edit_text);
        editText.setHint(name);
        Button button = view.findViewById(R.id.btn_send);
        // Only changes how the send button looks; the button stays clickable, so onClick checks
        // the text again.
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
                // Whitespace-only input counts as empty and only shows a toast.
                if (editText.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, "\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9");
                } else {
                    // The trimmed text is sent, and the dialog closes without waiting for the
                    // response.
                    reply(id, editText.getText().toString().trim());
                    builder.dismiss();
                }
            }
        });
        builder.setView(view);
        // The keyboard is requested once the dialog is showing, so the edit text is attached to a
        // window.
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        builder.show();
        // Docks the dialog to the bottom and stretches it to the full display width.
        builder.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = builder.getWindow().getAttributes();
        p.width = d.getWidth();
        builder.getWindow().setAttributes(p);
        // Scroll the list so the replied item ends up just above the input box
        if (itemView != null) {
            // Waits 300 ms so the dialog and keyboard have been laid out before the positions are
            // measured.
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditText llCommentInput = view.findViewById(R.id.edit_text);
                    int y = getCoordinateY(llCommentInput);
                    int itemBottomY = getCoordinateY(itemView) + itemView.getHeight();

                    Log.e("display", "itemBottomY = " + itemBottomY + "  input text y = " + y);

                    // Scrolls by the gap between the row's bottom and the input's top. For
                    // example, a row bottom at 1500 and an input at 1100 scroll the list by 400
                    // px, so the row ends just above the input; a negative gap scrolls the other
                    // way.
                    recyclerView.smoothScrollBy(0, itemBottomY - y);
                }
            }, 300);
        }
    }

    /**
     * Returns the screen y coordinate of the view's top edge, so the two views are compared in the
     * same coordinate space.
     */
    private int getCoordinateY(View view) {
        int coordinate[] = new int[2];
        view.getLocationOnScreen(coordinate);
        return coordinate[1];
    }

    /**
     * Used for both top-level comments and nested replies; the id is the comment's own id, and a
     * "200" result reloads the whole question.
     */
    private void delcomment(int id) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> delcomment = service.delcomment(id, token);
        delcomment.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
                        getInfo(questionId, token);
                    } else {
                        ToastUtils.showToast(QuestionAndAnswerInfoActivity.this, body.getResult().getMessage());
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
     * Binds one top-level comment per row, and each row builds its own nested adapter for that
     * comment's replies.
     */
    public class QuestionAndAnswerInfoAdapter extends BaseQuickAdapter<Data.Comments, BaseViewHolder> {

        public QuestionAndAnswerInfoAdapter(int item_question_and_answer_info_comments, List<Data.Comments> comments) {
            super(item_question_and_answer_info_comments, comments);
        }

        @Override
        protected void convert(BaseViewHolder helper, Data.Comments item) {
            Log.e("----->>", "http://img.photohost.example/" + item.getHeadPortrait());
            // The avatar path gets the same host prefix as the question images, with
            // R.drawable.err shown on failure.
            Glide.with(mContext).load("http://img.photohost.example/" + item.getHeadPortrait()).error(R.drawable.err).into((CircleImageView) helper.getView(R.id.img_portrait));
            helper.setText(R.id.tv_name, item.getPerson())
                    .setText(R.id.tv_time, DateTimeUtil.convertTimeToFormat(item.getAddTime()))
                    .setText(R.id.tv_content, item.getContent());
            RecyclerView recyclerView1 = helper.getView(R.id.recycler_view_reply);
            // A new layout manager and reply adapter are created on every bind, so the inner
            // listeners always capture this row's item and helper.
            recyclerView1.setLayoutManager(new LinearLayoutManager(mContext));
            QuestionAndAnswerInfoReplyAdapter questionAndAnswerInfoReplyAdapter = new QuestionAndAnswerInfoReplyAdapter(R.layout.item_question_and_answer_info_reply_comments, item.getComments());
            questionAndAnswerInfoReplyAdapter.bindToRecyclerView(recyclerView1);
            questionAndAnswerInfoReplyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                    if (isLogin) {
                        int clientId = (int) SpUtils.get("clientId", 0);
                        int personId = item.getComments().get(position).getPersonId();
                        if (clientId != personId) {
                            // Passes a null itemView, so replying to a nested reply opens the
                            // dialog without scrolling the list.
                            reviewDalog(item.getComments().get(position).getId(), helper.getAdapterPosition(), null, "\u56de\u590d:" + item.getComments().get(position).getPerson());
                        }
                    } else {
                        Intent intent = new Intent(QuestionAndAnswerInfoActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            questionAndAnswerInfoReplyAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_delete:
                            delcomment(item.getComments().get(position).getId());
                            break;
                    }
                }
            });
            // Sets the label that the activity's click handler reads: one text for the user's own
            // comments, which means delete, and another for everyone else's, which means reply.
            int clientId = (int) SpUtils.get("clientId", 0);
            if (item.getPersonId() == clientId) {
                helper.setText(R.id.tv_reply, "\u5220\u9664");
            } else {
                helper.setText(R.id.tv_reply, "\u56de\u590d");
            }
            // Registers tv_reply so that its clicks reach the OnItemChildClickListener set in
            // setInfo.
            helper.addOnClickListener(R.id.tv_reply);
        }

        /**
         * Shows the replies under one comment as a single line of text, with a delete control only
         * on the user's own replies.
         */
        private class QuestionAndAnswerInfoReplyAdapter extends BaseQuickAdapter<Data.Comments.Comments2, BaseViewHolder> {

            public QuestionAndAnswerInfoReplyAdapter(int layoutResId, @Nullable List<Data.Comments.Comments2> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, Data.Comments.Comments2 item) {
                // Text is person, a two-character literal, parentName, " : ", then content. The
                // second span starts after the person and the literal and runs one character past
                // parentName. With person "Ann" and parentName "Bo", it colours indexes 5 to 7,
                // that is "Bo" and the following space.
                SpannableString spannableString = new SpannableString(item.getPerson() + "\u56de\u590d" + item.getParentName() + " : " + item.getContent());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15a709")), 0, item.getPerson().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15a709")), item.getPerson().length() + 2, item.getPerson().length() + 2 + item.getParentName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_content, spannableString);
                int clientId = (int) SpUtils.get("clientId", 0);
                // The delete control is shown only when the stored client id matches the reply's
                // author.
                if (item.getPersonId() == clientId) {
                    helper.setVisible(R.id.tv_delete, true);
                } else {
                    helper.setVisible(R.id.tv_delete, false);
                }
                // Registers tv_delete so its clicks reach the child click listener in convert,
                // which calls delcomment.
                helper.addOnClickListener(R.id.tv_delete);
            }
        }
    }
}
