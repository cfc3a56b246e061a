/*
 * Shows one client's list of entries, grouped by year, under a header with that client's profile
 * and follow counts. A clientId of 0 from the intent loads the signed-in user's own list; any
 * other value loads that client's list through a second endpoint. Every load goes through
 * farmerMylist, which pages with page and pagerow. It is started by a delayed first load, a swipe
 * refresh, the adapter's load-more callback and every return from a started activity. Page 1
 * replaces dataList and later pages append to it. For another client, the lahei icon toggles a
 * blacklist state kept in status, which both the list answers and the blacklist calls set.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.MyCircleAdapter;
import com.garravex.nft_client.bean.FarmerMyListResult;
import com.garravex.nft_client.bean.LaHeiBean;
import com.garravex.nft_client.bean.MyFollowListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 *  我的圈子
 */
public class MyCircleActivity extends BaseActivity2 {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.lahei)
    ImageView lahei;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * Page to request next, counted from 1. It is reset to 1 on every full reload, raised by
     * load-more, and given back by loadFailed when that page fails.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh, or a reload after a return from a post), so it is dropped.
     */
    private int reload;
    private int pagerow = 10;
    /**
     * Session token read once in initView and sent with every request.
     */
    private String token;
    private List<FarmerMyListResult.Data.Rows> rowsList = new ArrayList<>();
    /**
     * What the adapter shows: each row's entries in order, with only the first entry of a row
     * carrying that row's year. It is replaced on a page-1 answer and appended to on later pages.
     */
    private List<FarmerMyListResult.Data.Rows.Lists> dataList = new ArrayList<>();
    List<MyFollowListResult.Data.Rows> rowList = new ArrayList<>();
    private MyCircleAdapter myCircleAdapter;
    private View header;
    /**
     * Client whose list is shown. It comes from the intent, and 0 selects the own-list mode.
     */
    private String farmersId;
    private int clientId;
    /**
     * Signed-in client's id, compared with clientId so the blacklist icon is hidden on one's own
     * page.
     */
    private int myid;
    private int id;
    private String name;
    /**
     * Blacklist state from the last answer for another client: 1 goes with the user_black icon and
     * offers to undo, 2 goes with user_unblack and offers to blacklist. It stays 0 until such an
     * answer arrives, and while it is 0 a tap on the icon opens nothing.
     */
    private int status;

    @Override
    public void initParms(Bundle parms) {

    }


    @Override
    public int bindLayout() {
        return R.layout.activity_my_circle;

    }

    @Override
    public void initView(View view) {
        // A missing extra reads as 0, which is the own-list mode.
        clientId = getIntent().getIntExtra("clientId", 0);

        token = (String) SpUtils.get("token", "");
        myid = (int) SpUtils.get("clientId", 0);

        imgBack.setOnClickListener(this);
        lahei.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myCircleAdapter = new MyCircleAdapter(R.layout.item_my_circle, dataList);

        header = getLayoutInflater().inflate(R.layout.item_my_circle_header, null);

        header.findViewById(R.id.tv_my_attention).setOnClickListener(this);
        header.findViewById(R.id.tv_attention_my).setOnClickListener(this);

        // Another client's page hides the header's follow links. The own page hides the blacklist
        // icon, which in the other case keeps its laid-out visibility until a successful answer
        // sets it.
        if (clientId != 0) {
            header.findViewById(R.id.line_attention).setVisibility(View.GONE);
        } else if (clientId == 0) {
            lahei.setVisibility(View.GONE);
        }
        myCircleAdapter.addHeaderView(header);

        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));

        myCircleAdapter.bindToRecyclerView(recyclerView);
        myCircleAdapter.setEmptyView(R.layout.recycler_view_empty);

        // Keeps the header in place while the empty view is showing.
        myCircleAdapter.setHeaderAndEmpty(true);


        myCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyCircleActivity.this, CircleInfoActivity.class);
                intent.putExtra("id", myCircleAdapter.getItem(position).getId());
                // The request code is not checked on return, because onActivityResult reloads from
                // page 1 for any code.
                startActivityForResult(intent, 160);
            }
        });

        // The first load is posted on the view's queue with a 500 ms delay, so it runs after
        // initView has returned. It shows the spinner itself, since nothing else starts it for
        // this load.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                farmerMylist();
            }
        },500);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts from page 1, which also bumps reload in farmerMylist.
                page = 1;
                farmerMylist();
            }
        });

        myCircleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request. If that page fails, loadFailed lowers it
                // again.
                page++;
                farmerMylist();
            }
        }, recyclerView);
    }

    private void farmerMylist() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Page-1 loads bump the counter and keep the new value, while later pages keep the current
        // one, so a refresh also makes any outstanding next-page answer stale. Example: a
        // load-more for page 3 holds reload 2, a swipe refresh makes the counter 3, and page 3's
        // answer is then dropped at the check.
        final int reload = page == 1 ? ++this.reload : this.reload;
        if (clientId == 0) {
            HttpServices service = ServiceGenerator.createService(HttpServices.class);
            Call<FarmerMyListResult> farmerMyListResultCall = service.farmerMyList(page, pagerow, token);
            farmerMyListResultCall.enqueue(new Callback<FarmerMyListResult>() {
                @Override
                public void onResponse(Call<FarmerMyListResult> call, Response<FarmerMyListResult> response) {
                    if (reload != MyCircleActivity.this.reload) return;
                    if (response.isSuccessful()) {
                        FarmerMyListResult body = response.body();
                        if (body.getResult().getCode().equals("200")) {

                            // A new list for this answer only. It shadows the field, which is
                            // written only through MyCircleActivity.this below.
                            List<FarmerMyListResult.Data.Rows.Lists> dataList = new ArrayList<>();
                            List<FarmerMyListResult.Data.Rows> rows = body.getData().getRows();
                            // Each row is a year group. The year is written on the first entry and
                            // cleared on the others, so the adapter can show it once per group.
                            // Example: a row of year Y with three entries gives Y, null, null.
                            for (int i = 0; i < rows.size(); i++) {

                                List<FarmerMyListResult.Data.Rows.Lists> lists = body.getData().getRows().get(i).getList();

                                for (int y = 0; y < lists.size(); y++) {
                                    if (y == 0) {
                                        lists.get(0).setYear("" + rows.get(i).getYear());
                                    } else {
                                        lists.get(y).setYear(null);
                                    }
                                }
                                dataList.addAll(lists);
                            }
                            // The header is refreshed on every successful page, not only on page
                            // 1.
                            setHeadData(body.getData());


                            if (page == 1) {
                                // Only page-1 loads start the spinner, so only they stop it here.
                                refresh.setRefreshing(false);
                                MyCircleActivity.this.dataList = dataList;
                            } else {
                                MyCircleActivity.this.dataList.addAll(dataList);
                            }

                            // After a page-1 answer the adapter is handed the new list. Later
                            // pages hand it the same list it already holds, now longer.
                            myCircleAdapter.setNewData(MyCircleActivity.this.dataList);
                            // Load-more state is settled only for later pages. More is offered
                            // while the server's total row count exceeds the adapter's item count,
                            // and otherwise the footer shows the end.
                            if (page != 1) {
                                if (body.getData().getTotalrows() > myCircleAdapter.getItemCount()) {
                                    myCircleAdapter.loadMoreComplete();
                                } else {
                                    myCircleAdapter.loadMoreEnd();
                                }
                            }

                            myCircleAdapter.notifyDataSetChanged();

                        }else if (body.getResult().getCode().equals("-98")){
                            ToastUtils.showToast(MyCircleActivity.this,"登录过期");
                            loadFailed(page);
                        }else {
                            ToastUtils.showToast(MyCircleActivity.this, body.getResult().getMessage());
                            loadFailed(page);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FarmerMyListResult> call, Throwable t) {
                    // A failure from a load that a newer page-1 load has overtaken is ignored, so
                    // it cannot stop the newer spinner or give back a page.
                    if (reload != MyCircleActivity.this.reload) return;
                    loadFailed(page);
                }
            });


        } else {
            HttpServices service = ServiceGenerator.createService(HttpServices.class);
            // Same paging and grouping as the own-list branch, but the request also carries
            // clientId.
            Call<FarmerMyListResult> farmerMyListResultCall = service.farmerClientList(clientId, page, pagerow, token);
            farmerMyListResultCall.enqueue(new Callback<FarmerMyListResult>() {
                @Override
                public void onResponse(Call<FarmerMyListResult> call, Response<FarmerMyListResult> response) {
                    if (reload != MyCircleActivity.this.reload) return;
                    if (response.isSuccessful()) {
                        FarmerMyListResult body = response.body();
                        if (body.getResult().getCode().equals("200")) {
                            // Name and status come only with a successful answer. The
                            // blacklist dialog uses them later.
                            name = body.getData().getName();
                            status = body.getData().getStatus();
                            Log.d(TAG, "onResponse: " + status);

                            // The icon is hidden when the shown client is the signed-in one, and
                            // shown otherwise.
                            if (clientId == myid) {
                                lahei.setVisibility(View.GONE);
                            } else {
                                lahei.setVisibility(View.VISIBLE);
                            }

                            // A status other than 1 or 2 leaves the icon's background as it was.
                            if (status == 1) {
                                lahei.setBackgroundResource(R.drawable.user_black);
                            } else if (status == 2) {
                                lahei.setBackgroundResource(R.drawable.user_unblack);
                            }
                            List<FarmerMyListResult.Data.Rows.Lists> dataList = new ArrayList<>();
                            List<FarmerMyListResult.Data.Rows> rows = body.getData().getRows();
                            for (int i = 0; i < rows.size(); i++) {

                                List<FarmerMyListResult.Data.Rows.Lists> lists = body.getData().getRows().get(i).getList();

                                for (int y = 0; y < lists.size(); y++) {
                                    if (y == 0) {
                                        lists.get(0).setYear("" + rows.get(i).getYear());
                                    } else {
                                        lists.get(y).setYear(null);
                                    }
                                }
                                dataList.addAll(lists);
                            }
                            setHeadData(body.getData());


                            if (page == 1) {
                                refresh.setRefreshing(false);
                                MyCircleActivity.this.dataList = dataList;
                            } else {
                                MyCircleActivity.this.dataList.addAll(dataList);
                            }

                            myCircleAdapter.setNewData(MyCircleActivity.this.dataList);
                            if (page != 1) {
                                if (body.getData().getTotalrows() > myCircleAdapter.getItemCount()) {
                                    myCircleAdapter.loadMoreComplete();
                                } else {
                                    myCircleAdapter.loadMoreEnd();
                                }
                            }

                            myCircleAdapter.notifyDataSetChanged();

                        } else {
                            // Any code other than 200 shows the server's message and fails the
                            // load. This branch has no separate -98 case.
                            ToastUtils.showToast(getApplication(), body.getResult().getMessage());
                            loadFailed(page);
                        }
                    }

                }

                @Override
                public void onFailure(Call<FarmerMyListResult> call, Throwable t) {
                    if (reload != MyCircleActivity.this.reload) return;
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
        // Example: load-more raised page to 4 and page 4 failed, so page goes back to 3 and the
        // next load-more asks for 4 again. A page-1 failure only stops the spinner.
        if (page != 1 && this.page == page) {
            this.page--;
            myCircleAdapter.loadMoreFail();
        }
    }

    /**
     * Fills the header views from one answer: follow counts, portrait, name, role and region.
     */
    private void setHeadData(FarmerMyListResult.Data data) {
        CircleImageView circleImageView = header.findViewById(R.id.img_portrait);
        TextView tvName = header.findViewById(R.id.tv_name);
        TextView tvRole = header.findViewById(R.id.tv_role);
        TextView tvAddress = header.findViewById(R.id.tv_address);
        LinearLayout tvMyAttention = header.findViewById(R.id.tv_my_attention);
        LinearLayout tvAttentionMy = header.findViewById(R.id.tv_attention_my);
        TextView tvMyAttentionNum = header.findViewById(R.id.tv_my_attention_num);
        TextView tvAttentionMyNum = header.findViewById(R.id.tv_attention_my_num);

        tvMyAttentionNum.setText("" + data.getFollowNum());
        tvAttentionMyNum.setText("" + data.getFollowMeNum());

        if (this != null) {
            // The portrait address is a fixed base joined with the answer's path. If the image
            // fails to load, the err drawable is shown.
            Glide.with(this).load("http://img.example/" + data.getHeadPortrait())
                    .error(R.drawable.err)
                    .into(circleImageView);
        }
        tvName.setText(data.getName());

        int type = data.getType();
        // A type other than 1 or 2 leaves the role text as it was.
        if (type == 1) {
            tvRole.setText("现代农户");
        } else if (type == 2) {
            tvRole.setText("农技员");
        }

        tvAddress.setText("地区:" + data.getRegionName());


    }


    @Override
    public void doBusiness(Context mContext) {


    }


    /**
     * Receives taps from the views that initView registered with this. Both follow links open
     * MyAttentionActivity with request code 200, one with type 1 and the other with type 2, and
     * any return reloads the list.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lahei:
                getLaHei();

                break;
            case R.id.tv_my_attention:
                Intent intent = new Intent(MyCircleActivity.this, MyAttentionActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);

                break;
            case R.id.tv_attention_my:
                Intent intent2 = new Intent(MyCircleActivity.this, MyAttentionActivity.class);
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, 200);

                break;
        }
    }

    /**
     * Picks a confirmation dialog by status, filled with the name from the last successful answer.
     * Status 2 leads to LaHeiQueDing, which sends state 1. Status 1 leads to JieChuLaHei, which
     * sends state 2. Any other status does nothing.
     */
    private void getLaHei() {
        if (status == 2) {
            View view = LayoutInflater.from(this).inflate(R.layout.lahei_alertdialog, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            TextView laheiname = view.findViewById(R.id.lahei_name);
            Button laheiquxiao = view.findViewById(R.id.btn_lahei_quxiao);
            Button laheiyes = view.findViewById(R.id.btn_lahei_yes);
            // show() creates and shows the dialog. The click listeners below capture it so each
            // button can dismiss it.
            AlertDialog alertDialog = builder.show();
            laheiname.setText("将\"" + name + "\"拉黑");

            laheiquxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(MyCircleActivity.this, "已取消");
                    alertDialog.dismiss();
                }
            });


            laheiyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes at once; status and the icon change only later, when the
                    // server answers with 200.
                    LaHeiQueDing(clientId, token);
                    alertDialog.dismiss();


                }
            });


        } else if (status == 1) {
            View view = LayoutInflater.from(this).inflate(R.layout.quxiao_lahei_alertdialog, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            TextView laheiname2 = view.findViewById(R.id.lahei_name2);
            Button laheiquxiao2 = view.findViewById(R.id.btn_lahei_quxiao2);
            Button laheiyes2 = view.findViewById(R.id.btn_lahei_yes2);
            AlertDialog alertDialog = builder.show();
            laheiname2.setText("将\"" + name + "\"解除拉黑");

            laheiquxiao2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(MyCircleActivity.this, "已取消");
                    alertDialog.dismiss();
                }
            });

            laheiyes2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JieChuLaHei(clientId, token);
                    alertDialog.dismiss();
                }
            });


        }
    }

    /**
     * Sends state 2 for clientId. On a 200 code it sets status to 2 and shows the user_unblack
     * icon, so the next tap offers to blacklist again. The loading dialog is cancelled on every
     * answer and on failure.
     */
    private void JieChuLaHei(int clientId, String token) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // This local shadows the icon field, which is why the field is reached below through
        // MyCircleActivity.this.
        Call<LaHeiBean> lahei = service.Lahei(clientId, 2, token);
        lahei.enqueue(new Callback<LaHeiBean>() {
            @Override
            public void onResponse(Call<LaHeiBean> call, Response<LaHeiBean> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    LaHeiBean body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // keep the dialog choice in step with the shown icon
                        status = 2;
                        MyCircleActivity.this.lahei.setBackgroundResource(R.drawable.user_unblack);
                        ToastUtils.showToast(MyCircleActivity.this, body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(MyCircleActivity.this, body.getResult().getMessage());
                    }

                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<LaHeiBean> call, Throwable t) {
                LoadingDialog.cancel();

            }
        });
    }

    /**
     * Mirror of JieChuLaHei that sends state 1 and, on a 200 code, sets status to 1 with the
     * user_black icon.
     */
    private void LaHeiQueDing(int clientId, String token) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<LaHeiBean> lahei = service.Lahei(clientId, 1, token);
        lahei.enqueue(new Callback<LaHeiBean>() {
            @Override
            public void onResponse(Call<LaHeiBean> call, Response<LaHeiBean> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    LaHeiBean body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // keep the dialog choice in step with the shown icon
                        status = 1;
                        MyCircleActivity.this.lahei.setBackgroundResource(R.drawable.user_black);
                        ToastUtils.showToast(MyCircleActivity.this, body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(MyCircleActivity.this, body.getResult().getMessage());
                    }

                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<LaHeiBean> call, Throwable t) {
                LoadingDialog.cancel();

            }
        });
    }

    /**
     * Any return from an activity started here reloads the list from page 1 and shows the spinner
     * for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        if (refresh != null) {
            refresh.setRefreshing(true);
        }
        farmerMylist();

    }


}
