/*
 * Shows a paged list of questions in a RecyclerView, fetched over Retrofit ten rows at a time:
 * pull-to-refresh reloads from page 1, and the adapter's load-more footer asks for the next page.
 * The "position" argument picks the list type sent to the server and whether a login is demanded
 * first. The like, follow and comment buttons on a row each make their own call, and on a "200"
 * code they patch that row in rowsList and redraw, with no reload. Commenting opens a bottom
 * dialog, and the list is scrolled so the item sits just above the input. Hiding the keyboard
 * closes that dialog. A fresh load from page 1 runs when the fragment becomes visible and when any
 * activity it started returns.
 */
package com.garravex.nft_client.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ImagesActivity;
import com.garravex.nft_client.activity.QuestionAndAnswerInfoActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.adapter.QuestionAndAnswerAdapter;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.QuestionListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.KeyboardStateObserver;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionAndAnswerFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * page is the last page asked for. It is reset to 1 for a reload, raised by load-more, and
     * lowered again by loadFailed. Each request asks for pagerow rows.
     */
    private int page = 1, pagerow = 10;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list since reloaded, so it is dropped.
     */
    private int reload;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows shown by the adapter, indexed by adapter position. A successful page-1 load swaps in
     * the server's list object, and later pages are appended to it.
     */
    private List<QuestionListResult.Data.Rows> rowsList = new ArrayList<>();
    private QuestionAndAnswerAdapter questionAndAnswerAdapter;
    /**
     * The review dialog last opened. The keyboard listener dismisses it when the keyboard hides,
     * so closing the keyboard closes the dialog.
     */
    private AlertDialog builder;
    /**
     * Static and bound to the main looper, so posted work runs on the UI thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent with every request, and read from preferences in lazyLoad and again in onResume.
     */
    private String token;
    /**
     * List type sent to questionList and given to the adapter: 1 for position 0, 4 for any other
     * position.
     */
    private int type;
    /**
     * Set in onCreate, so setUserVisibleHint only loads once the fragment exists.
     */
    protected boolean isCreated = false;

    /**
     * Builds the fragment with its position in the arguments. Every later step reads it back from
     * there, so it must be created through this method.
     */
    public static Fragment newIntent(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        QuestionAndAnswerFragment fragment = new QuestionAndAnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_question_and_answer;
    }

    /**
     * Runs the one-time setup: login check, keyboard listener, token and type, list views, and the
     * three ways a load starts. initView must run before the load-more listener is set, because
     * that listener is set on the adapter initView creates.
     */
    @Override
    protected void lazyLoad() {
        int position = getArguments().getInt("position");
        // Position 1 needs a login: without one the login screen opens, but setup still continues.
        if (position == 1) {
            boolean isLogin = (boolean) SpUtils.get("isLogin", false);
            if (!isLogin) {
                Intent intent = new Intent(getContext(), UserLoginActivity.class);
                startActivity(intent);
            }
        }
        //获取键盘状态的监听
        KeyboardStateObserver.getKeyboardStateObserver(getActivity()).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                // builder is null until a review dialog has been opened.
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        token = (String) SpUtils.get("token", "");
        position = getArguments().getInt("position");
        // Example: position 0 asks the server for type 1. Positions 1, 2 and so on all ask for
        // type 4.
        if (position == 0) {
            type = 1;
        } else {
            type = 4;
        }
        initView();
        // Only position 0 starts loading itself. Other positions first load when shown, through
        // setUserVisibleHint.
        if (position == 0) {
            //延迟后显示刷新状态并加载第一页
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(true);
                    page = 1;
                    getData();
                }
            }, 500);
        }
        // A pull resets to page 1, and getData then bumps reload, so answers to older loads still
        // in flight are dropped.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        // The footer raises page before asking. If that load fails, loadFailed lowers it back.
        questionAndAnswerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        }, recyclerView);

    }

    /**
     * Requests one page with the current token and type. The callback replaces or extends
     * rowsList, updates the footer, and routes every failure through loadFailed. Callers set page
     * first.
     */
    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only a page-1 load starts a new generation. A later page shares the generation of the
        // load that began the list.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<QuestionListResult> questionListResultCall = service.questionList(page, pagerow, token, type);
        questionListResultCall.enqueue(new Callback<QuestionListResult>() {
            @Override
            public void onResponse(Call<QuestionListResult> call, Response<QuestionListResult> response) {
                // Example: a pull starts load 3 while page 2 of load 2 is still in flight. When
                // page 2 answers, its 2 is not 3, so it is dropped and cannot append to the new
                // list.
                if (reload != QuestionAndAnswerFragment.this.reload) return;
                if (response.isSuccessful()) {
                    QuestionListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Only a page-1 success stops the refresh spinner here. A later page ends
                        // through the footer states instead.
                        if (page == 1) {
                            if (refresh != null) {
                                refresh.setRefreshing(false);
                            }
                            // Replaces the list object itself. setNewData below hands that new
                            // object to the adapter, so later clicks and appends use it.
                            rowsList = body.getData().getRows();
                        } else {
                            rowsList.addAll(body.getData().getRows());
                        }
                        questionAndAnswerAdapter.setNewData(rowsList);
                        if (page != 1) {
                            // Example: totalrows 25 and pagerow 10. After page 2 there are 20
                            // rows, so loading continues. After page 3 there are 25, not fewer
                            // than 25, so the footer shows the end.
                            if (body.getData().getTotalrows() > rowsList.size()) {
                                questionAndAnswerAdapter.loadMoreComplete();
                            } else {
                                questionAndAnswerAdapter.loadMoreEnd();
                            }
                        }
                        questionAndAnswerAdapter.notifyDataSetChanged();
                    } else {
                        // A non-200 code shows the server's message and fails the load like a
                        // network error.
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<QuestionListResult> call, Throwable t) {
                if (reload != QuestionAndAnswerFragment.this.reload) return;
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: the spinner stops, and a next page that is still the
     * current one is given back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        // Runs for page 1 too. The refresh spinner is stopped whatever page failed.
        refresh.setRefreshing(false);
        // If page moved on after this request was sent, lowering it would skip back a page. So
        // only the current page is given back. Page 1 is never lowered.
        if (page != 1 && this.page == page) {
            this.page--;
            questionAndAnswerAdapter.loadMoreFail();
        }
    }

    /**
     * Sets up the layout manager, the divider, the adapter over rowsList, the empty view and the
     * click handlers. lazyLoad needs it to run before it sets the refresh and load-more listeners.
     */
    private void initView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        questionAndAnswerAdapter = new QuestionAndAnswerAdapter(R.layout.item_question_and_answer_list, rowsList, type);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        // Binding comes before setEmptyView, because the empty layout is inflated against the
        // bound RecyclerView.
        questionAndAnswerAdapter.bindToRecyclerView(recyclerView);
        questionAndAnswerAdapter.setEmptyView(R.layout.recycler_view_empty);
        questionAndAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Login is read fresh on each click, so a login done elsewhere counts without a
                // reload.
                boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                switch (view.getId()) {
                    case R.id.tv_praise_num:
                        //点赞
                        if (isLogin) {
                            // Likes, follows and comments use the clicked position again when the
                            // answer arrives, to patch that row.
                            questionZan(rowsList.get(position).getId(), position);
                        } else {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_follow:
                        //关注
                        if (isLogin) {
                            follow(rowsList.get(position).getId(), position);
                        } else {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_review_num:
                        //评论
                        if (isLogin) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    View itemView = linearLayoutManager.findViewByPosition(position);
                                    reviewDalog(rowsList.get(position).getId(), position, itemView);
                                }
                            };
                            // The dialog opens after 200 ms on the static main-thread handler, and
                            // the item view is looked up only then.
                            handler.postDelayed(runnable, 200);
                        } else {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.img_one:
                        // Only the first image of the row is opened in the viewer, as a one-item
                        // list with type 0.
                        List<QuestionListResult.Data.Rows.Imgs> imgs = rowsList.get(position).getImgs();
                        List<String> list = new ArrayList<>();
                        list.add("http://img.example/" + imgs.get(0).getUrl().toString());
                        Intent intent = new Intent(getContext(), ImagesActivity.class);
                        intent.putExtra("type", 0);
                        intent.putStringArrayListExtra("imageList", (ArrayList<String>) list);
                        // When the viewer returns, onActivityResult reloads the list.
                        startActivityForResult(intent, 11);
                        break;
                }

            }
        });
        // A click elsewhere on the row opens the question's detail with its id. Its return also
        // reloads the list, through onActivityResult.
        questionAndAnswerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), QuestionAndAnswerInfoActivity.class);
                intent.putExtra("questionId", rowsList.get(position).getId());
                startActivityForResult(intent, 144);
            }
        });
    }

    /**
     * Shows a bottom, full-width comment dialog for question id. Then it scrolls the list so the
     * item's bottom edge meets the input box. The item's position must be measured before the
     * dialog and keyboard move anything.
     */
    private void reviewDalog(int id, int position, View itemView) {
        final int itemBottomY = getCoordinateY(itemView) + itemView.getHeight();
        builder = new AlertDialog.Builder(getContext(), R.style.myreiewDialog).create();
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.question_review_dialog, null);
        EditText confirm = (EditText) view.findViewById(R.id.edit_text);
        Button button = (Button) view.findViewById(R.id.btn_send);
        confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button looks enabled only while the trimmed text is non-empty. Clicks
                // are still checked again in onClick.
                String trim = confirm.getText().toString().trim();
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
                // Blank or whitespace-only text shows a prompt toast and keeps the dialog open.
                // Otherwise the trimmed text is sent and the dialog closes at once, without
                // waiting for the answer.
                if (confirm.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(getActivity(), "请输入评论内容");
                } else {
                    comment(id, confirm.getText().toString().trim(), position);
                    builder.dismiss();
                }
            }
        });
        builder.setView(view);
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Showing happens in onShow so the input is attached to a visible window.
                imm.showSoftInput(confirm, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        builder.show();
        // Gravity and width are set after show(), once the dialog has its window. Width becomes
        // the full display width.
        builder.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = builder.getWindow().getAttributes();
        p.width = d.getWidth();
        builder.getWindow().setAttributes(p);
        // Waits 200 ms so the dialog and keyboard have laid out before the input's screen position
        // is read.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText llCommentInput = view.findViewById(R.id.edit_text);
                int y = getCoordinateY(llCommentInput);
                Log.i("display", "itemBottomY = " + itemBottomY + "  input text y = " + y);
                // Example: item bottom at y 1500 and input at y 1100 gives a scroll of 400, which
                // lifts the item to end at 1100, just above the input. A negative difference
                // scrolls the other way.
                recyclerView.smoothScrollBy(0, itemBottomY - y);
            }
        }, 200L);

    }

    /**
     * Returns the view's top edge in screen coordinates, so the item and the dialog input can be
     * compared although they are in different windows.
     */
    private int getCoordinateY(View view) {
        int coordinate[] = new int[2];
        view.getLocationOnScreen(coordinate);
        return coordinate[1];
    }

    /**
     * Posts the comment text for question id, always with 0 as the second argument. On a "200"
     * code it adds one to the row's comment count, with no reload. The loading dialog is cancelled
     * on every path.
     */
    private void comment(int id, String trim, int position) {
        LoadingDialog.show(getContext());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.questionComment(trim, 0, id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // position is the one clicked before the dialog opened, so the count lands
                        // on whichever row holds that index when the answer comes.
                        rowsList.get(position).setCommentNum(rowsList.get(position).getCommentNum() + 1);
                        questionAndAnswerAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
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
     * Sends a follow request for question id. On a "200" code it flips the row's follow flag
     * locally. The loading dialog is cancelled on every path, but an unsuccessful HTTP response
     * shows no message.
     */
    private void follow(int id, int position) {
        LoadingDialog.show(getContext());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.questionFollow(id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Flips 1 to 0 and 0 to 1. Any other value is left as it is.
                        if (rowsList.get(position).getIsFollow() == 1) {
                            rowsList.get(position).setIsFollow(0);
                        } else if (rowsList.get(position).getIsFollow() == 0) {
                            rowsList.get(position).setIsFollow(1);
                        }
                        questionAndAnswerAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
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
     * Sends a like request for question id. On a "200" code it flips the row's like flag and moves
     * its count with it, so the count stays in step with the flag.
     */
    private void questionZan(int id, int position) {
        LoadingDialog.show(getContext());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.questionZan(id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Example: flag 1 and count 8 become flag 0 and count 7, and flag 0 and
                        // count 8 become flag 1 and count 9. Other flag values change nothing.
                        if (rowsList.get(position).getIsZan() == 1) {
                            rowsList.get(position).setIsZan(0);
                            rowsList.get(position).setZanNum(rowsList.get(position).getZanNum() - 1);
                        } else if (rowsList.get(position).getIsZan() == 0) {
                            rowsList.get(position).setIsZan(1);
                            rowsList.get(position).setZanNum(rowsList.get(position).getZanNum() + 1);
                        }
                        questionAndAnswerAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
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
     * Reloads page 1 each time the fragment becomes visible after onCreate. Position 1 first
     * demands a login.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //已创建并且用户当前可见
        if (isCreated && isVisibleToUser) {
            boolean isLogin = (boolean) SpUtils.get("isLogin", false);
            int position = getArguments().getInt("position");
            // Only position 1 shows the refresh spinner here. Position 0 loads without it.
            if (position == 1) {
                if (!isLogin) {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (refresh != null) {
                        refresh.setRefreshing(true);
                    }
                    page = 1;
                    getData();
                }
            } else {
                page = 1;
                getData();
            }
        }
    }

    /**
     * Marks the fragment as created, so visibility changes from here on trigger loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a login on another screen changes the token
        token = (String) SpUtils.get("token", "");
    }

    /**
     * Reloads page 1 whatever the request or result code, so the image viewer (11) and the detail
     * screen (144) both refresh the list on return. Position 1 instead opens the login screen when
     * no one is logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isLogin = (boolean) SpUtils.get("isLogin", false);

        int position = getArguments().getInt("position");
        if (position == 1) {
            if (!isLogin) {
                Intent intent = new Intent(getContext(), UserLoginActivity.class);
                startActivity(intent);
            } else {
                page = 1;
                getData();
            }
        } else {
            page = 1;
            getData();
        }

    }
}
