/*
 * Shows a paged list of users, ten per page, loaded by Datalist from the page number and guarded
 * by the reload counter. The first delayed load, a pull to refresh, a successful follow change and
 * any return from a started activity all restart at page 1, while the adapter's load-more asks for
 * the next page and appends it. Tapping a row's child view either confirms an unfollow in a dialog
 * or follows at once, and both paths send the same farmerFoolow request. Tapping the row itself
 * opens MyCircleActivity for that user with request code 204.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.MyAttentionAdapter;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.MyFollowListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows either the users this account follows (type 1, myFollowList) or the users following it
 * (type 2, followMeList). With any other type the title is left unset and Datalist loads nothing.
 */
public class MyAttentionActivity extends BaseActivity2 {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    private MyAttentionAdapter myAttentionAdapter;
    /**
     * Number of the last page requested: incremented by load-more, reset to 1 by each reload, and
     * stepped back by loadFailed when a later page fails.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh, or a reload after a follow change or a return), so it is
     * dropped.
     */
    private int reload;
    /**
     * Sent as the page size with every list request.
     */
    private int pagerow = 10;
    /**
     * Replaced by the server's rows when page 1 arrives and appended to for later pages;
     * setNewData then hands it to the adapter.
     */
    private List<MyFollowListResult.Data.Rows> rowsList=new ArrayList<>();
    private String token;
    private int type;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_attention;
    }

    @Override
    public void initView(View view) {
        token = (String) SpUtils.get("token", "");
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            tvTitle.setText("我关注的人");
        } else if (type == 2) {
            tvTitle.setText("关注我的人");
        }
        imgBack.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAttentionAdapter = new MyAttentionAdapter(R.layout.item_my_attention, rowsList,type);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        myAttentionAdapter.bindToRecyclerView(recyclerView);
        myAttentionAdapter.setEmptyView(R.layout.recycler_view_empty);
        // Type 1 asks to confirm on every child tap. Type 2 reads isMyFollow: 1 leads to the
        // confirm dialog, any other value sends the follow request at once with no dialog.
        myAttentionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 1) {
                    setDeleteDialog(rowsList.get(position).getId(), token);

                } else if (type == 2) {
                    int isMyFollow = rowsList.get(position).getIsMyFollow();
                    if (isMyFollow == 1) {
                        setDeleteDialog(rowsList.get(position).getId(), token);
                    } else {
                        isFollow(rowsList.get(position).getId());
                    }

                }
            }
        });

        myAttentionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Request code 204 matters only in that onActivityResult reloads page 1 for any
                // return, whatever the code.
                Intent intent=new Intent(MyAttentionActivity.this,MyCircleActivity.class);
                intent.putExtra("clientId",rowsList.get(position).getId());
                intent.putExtra("username",rowsList.get(position).getRealName());
                startActivityForResult(intent,204);
            }
        });

        // Delayed by 500 ms; the spinner is shown by hand because setRefreshing(true) does not
        // fire onRefresh.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                Datalist();
            }
        }, 500);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                Datalist();
            }
        });

        myAttentionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before Datalist runs, and Datalist captures that new value for
                // its answer.
                page++;
                Datalist();
            }
        }, recyclerView);
    }

    /**
     * 取消关注对话框
     */
    private void setDeleteDialog(int id,String token){
        // Confirm sends isFollow for the captured id and closes the dialog without waiting for the
        // answer; cancel only closes it.
        AlertDialog builder = new AlertDialog.Builder(this,R.style.myCorDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.is_follow_dialog, null);
        TextView cancel=view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        TextView confirm=view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFollow(id);
                builder.dismiss();
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * 关注和取消关注接口
     */
    private void isFollow(int clientId){
        HttpServices service=ServiceGenerator.createService(HttpServices.class);
        // On "200" the list reloads from page 1, so each row's follow state comes again from the
        // server; other codes show the server's message, and a network failure is ignored.
        Call<JsessionDataResult> jsessionDataResultCall = service.farmerFoolow(clientId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()){
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")){
                        ToastUtils.showToast(MyAttentionActivity.this,body.getResult().getMessage());
                        page = 1;
                        Datalist();
                    }else {
                        ToastUtils.showToast(MyAttentionActivity.this,body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {

            }
        });
    }

    private void Datalist() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only page 1 loads raise the counter; a later page reuses the current value. For example,
        // page 2 is asked with reload 3 and a refresh then raises it to 4, so page 2's answer sees
        // 3 against 4 and is dropped.
        final int reload = page == 1 ? ++this.reload : this.reload;
        if (type == 1) {
            HttpServices service = ServiceGenerator.createService(HttpServices.class);
            Call<MyFollowListResult> myFollowListResultCall = service.myFollowList(page, pagerow, token);
            myFollowListResultCall.enqueue(new Callback<MyFollowListResult>() {
                @Override
                public void onResponse(Call<MyFollowListResult> call, Response<MyFollowListResult> response) {
                    if (reload != MyAttentionActivity.this.reload) return;
                    if (response.isSuccessful()) {
                        MyFollowListResult body = response.body();
                        if (body.getResult().getCode().equals("200")) {
                            // A page 1 answer replaces the list and stops the spinner; later pages
                            // add their rows to the end of the current list.
                            if (page == 1) {
                                refresh.setRefreshing(false);
                                rowsList = body.getData().getRows();
                            } else {
                                rowsList.addAll(body.getData().getRows());
                            }

                            myAttentionAdapter.setNewData(rowsList);
                            // The load-more footer is updated only for later pages, by comparing
                            // the server's total with the rows held. With totalrows 25, after page
                            // 2 the list holds 20 < 25 so loading continues, and after page 3 it
                            // holds 25 so loadMoreEnd stops it.
                            if (page != 1) {
                                if (body.getData().getTotalrows() >rowsList.size()){
                                    myAttentionAdapter.loadMoreComplete();
                                } else {
                                    myAttentionAdapter.loadMoreEnd();
                                }
                            }
                            // An error code or a network failure goes through loadFailed; a
                            // non-successful HTTP status is not handled at all, so the spinner and
                            // footer keep their state.
                            myAttentionAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(MyAttentionActivity.this, body.getResult().getMessage());
                            loadFailed(page);
                        }
                    }
                }

                @Override
                public void onFailure(Call<MyFollowListResult> call, Throwable t) {
                    if (reload != MyAttentionActivity.this.reload) return;
                    loadFailed(page);
                }
            });
        } else if (type == 2) {
            HttpServices service = ServiceGenerator.createService(HttpServices.class);
            Call<MyFollowListResult> myFollowListResultCall = service.followMeList(page, pagerow, token);
            myFollowListResultCall.enqueue(new Callback<MyFollowListResult>() {
                @Override
                public void onResponse(Call<MyFollowListResult> call, Response<MyFollowListResult> response) {
                    if (reload != MyAttentionActivity.this.reload) return;
                    if (response.isSuccessful()) {
                        MyFollowListResult body = response.body();
                        if (body.getResult().getCode().equals("200")) {
                            // Same handling as the type 1 branch, apart from the extra "-98" case
                            // below.
                            if (page == 1) {
                                refresh.setRefreshing(false);
                                rowsList = body.getData().getRows();
                            } else {
                                rowsList.addAll(body.getData().getRows());
                            }

                            myAttentionAdapter.setNewData(rowsList);

                            if (page != 1) {
                                if (body.getData().getTotalrows() > rowsList.size()){
                                    myAttentionAdapter.loadMoreComplete();
                                } else {
                                    myAttentionAdapter.loadMoreEnd();
                                }
                            }
                            myAttentionAdapter.notifyDataSetChanged();
                        } else if (body.getResult().getCode().equals("-98")) {

                            ToastUtils.showToast(MyAttentionActivity.this, "登录过期");
                            loadFailed(page);
                        } else {

                            ToastUtils.showToast(MyAttentionActivity.this, body.getResult().getMessage());
                            loadFailed(page);
                        }
                    }
                }

                @Override
                public void onFailure(Call<MyFollowListResult> call, Throwable t) {
                    if (reload != MyAttentionActivity.this.reload) return;
                    loadFailed(page);
                }
            });
        }
    }

    /**
     * Ends a failed load of the given page: the spinner stops, and a next page that is still the
     * current one is given back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        refresh.setRefreshing(false);
        // For example, page 3 fails while page is still 3: page goes back to 2 and loadMoreFail
        // lets the footer ask for 3 again. A failed page 1 load only stops the spinner.
        if (page != 1 && this.page == page) {
            this.page--;
            myAttentionAdapter.loadMoreFail();
        }
    }
    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The back arrow only finishes; no result is set for the caller.
                finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, so a return from MyCircleActivity reloads the
        // list from page 1.
        page = 1;
        Datalist();
    }
}
