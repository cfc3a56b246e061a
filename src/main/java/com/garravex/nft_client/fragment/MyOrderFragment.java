/*
 * Shows one tab of the user's order list, filtered by an order status taken from the fragment's
 * "position" argument, with pull-to-refresh and paged load-more. Every load goes through getData,
 * which asks the server for a page and either replaces or extends rowsList, the list shared by the
 * adapter and the click handlers. Row buttons send an order operation, request payment data, or
 * open return, refund, review and after-sale screens. A successful operation, and any screen
 * started for a result closing, restarts loading from page 1. lazyLoad calls initView first
 * because status, token and the adapter must be set before getData runs.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ApplyForReturnGoodsActivity;
import com.garravex.nft_client.activity.MyAfterSaleRefundActivity;
import com.garravex.nft_client.activity.MyOrderInfoActivity;
import com.garravex.nft_client.activity.OrderApplicationForDrawbackActivity;
import com.garravex.nft_client.activity.OrderReturnGoodsActivity;
import com.garravex.nft_client.activity.PayActivity;
import com.garravex.nft_client.activity.ProcurementDemandActivity;
import com.garravex.nft_client.activity.ReleaseReviewActivity;
import com.garravex.nft_client.adapter.MyorderListAdapter;
import com.garravex.nft_client.bean.OrderInfoResult;
import com.garravex.nft_client.bean.OrderListResult;
import com.garravex.nft_client.bean.OrderSaveResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    private MyorderListAdapter myorderListAdapter;
    /**
     * Not read anywhere in this class.
     */
    private boolean isLoadMore = false;
    /**
     * Server-side status filter sent with every list request. initView derives it from the
     * "position" argument.
     */
    private int status;
    /**
     * Page to request next. It is reset to 1 by every refresh path and raised by load-more.
     * loadFailed lowers it again when a later page fails.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh), so it is dropped.
     */
    private int reload;
    private String token;
    /**
     * Rows per page. With 10, page 3 asks for rows 21 to 30.
     */
    private int pagerow = 10;
    /**
     * Operation code most recently passed to orderOperate: -1, 1 or 2, as set in the button
     * handler.
     */
    private int type;
    /**
     * Same list instance the adapter displays after each setNewData. The click handlers index it
     * by adapter position, so the two must stay in step.
     */
    private List<OrderListResult.Data.Rows> rowsList = new ArrayList<>();
    /**
     * Set in onCreate. setUserVisibleHint uses it so that visibility changes before creation
     * trigger no load.
     */
    protected boolean isCreated = false;


    /**
     * Builds a tab whose "position" argument initView later maps to a status.
     */
    public static Fragment newIntent(int data) {
        Bundle args = new Bundle();
        args.putInt("position", data);
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        // Positions 0 to 4 map to the same status, and 5 maps to -1. Any other value leaves status
        // at its default 0, so the tab behaves like position 0.
        int data = getArguments().getInt("position");

        if (data == 0) {
            status = 0;
        } else if (data == 1) {
            status = 1;
        } else if (data == 2) {
            status = 2;
        } else if (data == 3) {
            status = 3;
        } else if (data == 4) {
            status = 4;
        } else if (data == 5) {
            status = -1;
        }
        // Token saved in shared preferences, defaulting to an empty string. It is sent with list
        // and operation requests.
        token = (String) SpUtils.get("token", "");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts out holding rowsList. It also receives the fragment, so it can reach
        // back into it.
        myorderListAdapter = new MyorderListAdapter(R.layout.item_my_order_list, rowsList, MyOrderFragment.this);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        myorderListAdapter.bindToRecyclerView(recyclerView);
        myorderListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myorderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the order detail with request code 136. Returning from it reaches
                // onActivityResult, which reloads the list.
                Intent intent = new Intent(getActivity(), MyOrderInfoActivity.class);
                intent.putExtra("orderId", rowsList.get(position).getId());
                startActivityForResult(intent, 136);
            }
        });
        myorderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each button's action depends on the row's status. btn1 on status 1 sends
                // operation -1; btn2 on status 3 sends operation 1; btn2 on status -1, -2 or -3 sends
                // operation 2 when orderSource is 1.
                int sta = rowsList.get(position).getStatus();
                switch (view.getId()) {
                    case R.id.btn1:
                        if (sta == 1) {
                            type = -1;
                            orderOperate(rowsList.get(position).getId(), token, type);


                        } else if (sta == 2) {
                            // 该状态下 btn1 无操作
                        } else if (sta == 3) {

                            OrderListResult.Data.Rows order = rowsList.get(position);

                            // An order already in after-sale opens the after-sale list, started
                            // without a result, so coming back does not refresh. Otherwise a
                            // returnable order opens a return form chosen by orderSource.
                            if (order.getAfterSale() == 1) {//去售后
                                Intent intent = new Intent(getContext(), MyAfterSaleRefundActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else if (order.getIsCanReturn() == 1) {
                                //申请售后
                                if (rowsList.get(position).getOrderSource() == 1) {
                                    Intent intent = new Intent(getContext(), OrderReturnGoodsActivity.class);
                                    // The row is passed whole as a Serializable extra, so the row
                                    // type has to be serializable for this cast to succeed.
                                    intent.putExtra("data", (Serializable) rowsList.get(position));
                                    intent.putExtra("type", 1);
                                    startActivityForResult(intent, 134);
                                } else {
                                    Intent intent = new Intent(getContext(), ApplyForReturnGoodsActivity.class);
                                    intent.putExtra("type", rowsList.get(position).getOrderSource());
                                    intent.putExtra("demands", (Serializable) rowsList.get(position));
                                    intent.putExtra("code", rowsList.get(position).getCode());
                                    intent.putExtra("orderId", rowsList.get(position).getId());
                                    intent.putExtra("addtime", rowsList.get(position).getAddTime());
                                    startActivityForResult(intent, 134);
                                }
                            } else {
                                ToastUtils.showToast(getContext(), "已超过退货时限,请联系客服");
                            }

                        } else if (sta == 4) {

                            if (rowsList.get(position).getAfterSale() == 1) {//去售后
                                Intent intent = new Intent(getContext(), MyAfterSaleRefundActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else if (rowsList.get(position).getIsCanReturn() == 1) {
                                //申请售后
                                if (rowsList.get(position).getOrderSource() == 1) {
                                    Intent intent = new Intent(getContext(), OrderReturnGoodsActivity.class);
                                    intent.putExtra("data", (Serializable) rowsList.get(position));
                                    intent.putExtra("type", 1);
                                    startActivityForResult(intent, 134);
                                } else {
                                    Intent intent = new Intent(getContext(), ApplyForReturnGoodsActivity.class);
                                    intent.putExtra("type", rowsList.get(position).getOrderSource());
                                    // Differs from the status-3 branch only by this extra "geType"
                                    // of 1, which marks the request as coming from a status-4
                                    // order.
                                    intent.putExtra("geType", 1);
                                    intent.putExtra("demands", (Serializable) rowsList.get(position));
                                    intent.putExtra("code", rowsList.get(position).getCode());
                                    intent.putExtra("orderId", rowsList.get(position).getId());
                                    intent.putExtra("addtime", rowsList.get(position).getAddTime());
                                    startActivityForResult(intent, 134);
                                }
                            } else {
                                ToastUtils.showToast(getContext(), "已超过退货时限,请联系客服");
                            }
                        }
                        break;
                    case R.id.btn2:
                        //去购买
                        if (sta == 1) {
                            //上报订单信息  获取用户支付信息
                            orderToPay(rowsList.get(position).getId());
                        } else if (sta == 2) {

                            //申请退款
                            if (rowsList.get(position).getAfterSale() == 1) {//去售后
                                // Here "type" 0 is passed to the after-sale screen, while btn1's
                                // branches pass 1.
                                Intent intent = new Intent(getContext(), MyAfterSaleRefundActivity.class);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            } else {
                                // Refund application with request code 130. Its result triggers a
                                // reload.
                                Intent intent = new Intent(getContext(), OrderApplicationForDrawbackActivity.class);
                                intent.putExtra("orderId", rowsList.get(position).getId());
                                intent.putExtra("orderCode", rowsList.get(position).getCode());
                                startActivityForResult(intent, 130);
                            }

                        } else if (sta == 3) {
                            type = 1;
                            orderOperate(rowsList.get(position).getId(), token, type);
                        } else if (sta == 4) {
                            //评论
                            if (rowsList.get(position).getIsComment() == 0) {
                                // Review screen opens only while isComment is 0. The order id is
                                // passed as both orderId and skuId.
                                Intent intent = new Intent(getContext(), ReleaseReviewActivity.class);
                                intent.putExtra("orderId", rowsList.get(position).getId());
                                intent.putExtra("skuId", rowsList.get(position).getId());
                                startActivityForResult(intent, 132);
                            } else {
                                ToastUtils.showToast(getContext(), "该订单已评论,无需再评论!");
                            }
                        } else if (sta == -1 || sta == -2 || sta == -3) {
                            type = 2;
                            if (rowsList.get(position).getOrderSource() == 1) {
                                orderOperate(rowsList.get(position).getId(), token, type);
                            } else {
                                // When orderSource is not 1, the procurement-demand screen opens
                                // instead of sending the operation.
                                Intent intent = new Intent(getContext(), ProcurementDemandActivity.class);
                                startActivityForResult(intent, 132);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 上报订单  获取支付数据
     */
    private void orderToPay(int id) {
        // The dialog is cancelled on every outcome of the call.
        LoadingDialog.show(getContext());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderSaveResult> orderSaveResultCall = service.orderToPay(id);

        orderSaveResultCall.enqueue(new Callback<OrderSaveResult>() {
            @Override
            public void onResponse(Call<OrderSaveResult> call, Response<OrderSaveResult> response) {
                // Ignores answers that arrive after the fragment has left its activity, since the
                // toast and intent below need a context.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    OrderSaveResult body = response.body();
                    // The HTTP call can succeed while the server still refuses. Only a result code
                    // of "200" opens PayActivity, with the amount and pay number. Any other code
                    // shows the server's message.
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent = new Intent(getContext(), PayActivity.class);
                        intent.putExtra("price", body.getData().getPayAmount());
                        intent.putExtra("payNumber", body.getData().getPayNumber());
                        // Request code 176. Returning from payment reloads the list through
                        // onActivityResult.
                        startActivityForResult(intent, 176);
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<OrderSaveResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("---->>", "" + t.getMessage());
            }
        });
    }

    //type 为 2 时为添加到购物车
    private void orderOperate(int id, String token, int type) {
        LoadingDialog.show(getContext());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // The type sent selects the operation. The handler uses -1 on unpaid orders, 1 on status 3
        // and 2 on closed ones.
        Call<OrderInfoResult> orderInfoResultCall = service.orderOperate(id, token, type);

        orderInfoResultCall.enqueue(new Callback<OrderInfoResult>() {
            @Override
            public void onResponse(Call<OrderInfoResult> call, Response<OrderInfoResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    OrderInfoResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // This is the method parameter captured by the callback, not the field.
                        // Type 2 gets a fixed cart message, and other types show the server's
                        // message.
                        if (type == 2) {
                            ToastUtils.showToast(getContext(), "添加购物车成功");
                        } else {
                            ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        }

                        // A successful operation changes the order's status, so the list reloads
                        // from page 1 with the spinner shown.
                        page = 1;
                        refresh.setRefreshing(true);
                        getData();

                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<OrderInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("------>", "" + t.getMessage());
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void lazyLoad() {

        initView();

        // The first load is posted 500 ms later on the recycler view, after the spinner is
        // switched on and page is reset to 1.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                getData();
            }
        }, 500);


        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture shows the spinner itself, so only the page reset and the load
                // are needed here.
                page = 1;
                getData();
            }
        });

        myorderListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raises page before getData copies it. If that load fails, loadFailed lowers it
                // back.
                page++;
                getData();
            }
        }, recyclerView);


    }


    /**
     * Requests page "page" of pagerow rows for the current status and token. Page 1 replaces the
     * list and stops the refresh spinner; later pages append. A failed call stops the spinner and
     * gives a later page back, marking load-more failed.
     */
    public void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // A page-1 load starts a new generation. A later page takes the current one, so a
        // load-more sent before a refresh is also dropped when the refresh starts. For example,
        // refresh A gets 1, then refresh B gets 2, and A's answer, arriving late, sees 1 ≠ 2 and
        // is ignored.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderListResult> orderListResultCall = service.orderList(page, pagerow, status, token);
        orderListResultCall.enqueue(new Callback<OrderListResult>() {
            @Override
            public void onResponse(Call<OrderListResult> call, Response<OrderListResult> response) {
                // Stale answers are dropped before touching the list, the spinner or page.
                if (reload != MyOrderFragment.this.reload) return;
                if (response.isSuccessful()) {
                    OrderListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        body.getData().getRows();
                        // Of the loaded pages, only page 1 turns the refresh spinner off.
                        if (page == 1) {
                            rowsList.clear();
                            if (refresh != null) {
                                refresh.setRefreshing(false);
                            }
                            // On page 1 the field is pointed at the server's row list. Later pages
                            // append to that list, and setNewData then hands the result to the
                            // adapter.
                            rowsList = body.getData().getRows();

                        } else {
                            rowsList.addAll(body.getData().getRows());
                        }
                        myorderListAdapter.setNewData(rowsList);
                        if (page != 1) {
                            // Decides whether the footer keeps offering more. With totalrows 25,
                            // page 2 leaves 20 rows, so loading stays open. Page 3 brings 25, so
                            // loadMoreEnd closes it. Page 1 never calls either method.
                            if (body.getData().getTotalrows() > rowsList.size()) {
                                myorderListAdapter.loadMoreComplete();
                            } else {
                                myorderListAdapter.loadMoreEnd();
                            }
                        }

                        myorderListAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<OrderListResult> call, Throwable t) {
                if (reload != MyOrderFragment.this.reload) return;
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: the spinner stops, and a next page that is still the
     * current one is given back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        refresh.setRefreshing(false);
        // The page check skips the give-back when a refresh has already reset page to 1. For
        // example, page 3 failing while page is still 3 sets it back to 2, so the next load-more
        // asks for 3 again.
        if (page != 1 && this.page == page) {
            this.page--;
            myorderListAdapter.loadMoreFail();
        }
    }

    /**
     * The request and result codes are not checked. Any screen this fragment started for a result
     * reloads page 1 when it closes, including a cancelled one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回后刷新列表
        page = 1;
        refresh.setRefreshing(true);
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible after onCreate, it reloads from page 1 with the
        // spinner on.
        if (isCreated && isVisibleToUser) {
            refresh.setRefreshing(true);
            page = 1;
            getData();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }
}
