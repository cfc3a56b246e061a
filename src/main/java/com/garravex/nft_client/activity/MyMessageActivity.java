/*
 * Shows the user's message list fetched from the server and opens the matching detail screen when
 * an entry is tapped. It also has a manage mode where entries can be checked and deleted together.
 * initView builds the adapter over dataList and calls getData; pull-to-refresh, returning from a
 * detail screen and a successful delete all call getData again, which replaces dataList. Selection
 * lives in each item's select flag, which is read and written by the per-row checkbox handler, the
 * all-select box and delete. delete turns the selected items into one id string, and delect sends
 * it to the server.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.MyMessageListAdapter;
import com.garravex.nft_client.bean.MyFormListResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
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

/**
 * 说明:我的消息
 *
 */
public class MyMessageActivity extends BaseActivity2 {

    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.line_title)
    RelativeLayout lineTitle;
    @BindView(R.id.line_delete)
    LinearLayout lineDelete;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.all_select)
    CheckBox allSelect;
    /**
     * Built in initView over dataList; getData passes it each new list through setNewData, so the
     * adapter and dataList share the list whose select flags are toggled.
     */
    private MyMessageListAdapter myMessageListAdapter;
    /**
     * Starts empty so the adapter can be built before the first response arrives; each successful
     * load replaces it entirely.
     */
    private List<MyFormListResult.Data> dataList = new ArrayList<>();
    /**
     * Read once in initView, with "" as the default, and sent with both the list request and the
     * delete request.
     */
    private String token;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_message;
    }

    @Override
    public void initView(View view) {
        token = (String) SpUtils.get("token", "");
        tvEmpty.setOnClickListener(this);
        allSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myMessageListAdapter = new MyMessageListAdapter(R.layout.item_my_message_list, dataList);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        myMessageListAdapter.bindToRecyclerView(recyclerView);
        // Shown by the adapter whenever the list has no entries, including before the first load
        // finishes.
        myMessageListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myMessageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // types picks the destination screen. Type 1 passes formId under "orderId", while
                // types 2 to 5 pass it under "id". Any other type, such as 6, does nothing on tap.
                // Every screen is started with request code 202.
                int types = dataList.get(position).getTypes();
                switch (types) {
                    case 1:
                        Intent intent = new Intent(MyMessageActivity.this, MyOrderInfoActivity.class);
                        intent.putExtra("orderId", dataList.get(position).getFormId());
                        startActivityForResult(intent, 202);
                        break;
                    case 2:
                        Intent intent1 = new Intent(MyMessageActivity.this, MyDemandInfoActivity.class);
                        intent1.putExtra("id", dataList.get(position).getFormId());
                        startActivityForResult(intent1, 202);
                        break;
                    case 3:
                        Intent intent2 = new Intent(MyMessageActivity.this, MyRefundInfoActivity.class);
                        intent2.putExtra("id", dataList.get(position).getFormId());
                        startActivityForResult(intent2, 202);
                        break;
                    case 4:
                        Intent intent3 = new Intent(MyMessageActivity.this, ReturnItemInfoActivity.class);
                        intent3.putExtra("id", dataList.get(position).getFormId());
                        startActivityForResult(intent3, 202);
                        break;
                    case 5:
                        Intent intent4 = new Intent(MyMessageActivity.this, ShopActivity.class);
                        intent4.putExtra("id", dataList.get(position).getFormId());
                        startActivityForResult(intent4, 202);
                        break;
                }
            }
        });
        myMessageListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.checkbox:
                        // Only the tapped row's flag is flipped; the loop just finds index ==
                        // position.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (i == position) {
                                dataList.get(i).setSelect(!dataList.get(i).isSelect());
                            }
                        }
                        // Ends true only if every item is selected: it stops at the first
                        // unselected item, and an empty list leaves it false. Example: flags true,
                        // false, true break at index 1, so the header box is unchecked.
                        boolean allSelect = false;
                        for (int i = 0; i < dataList.size(); i++) {
                            if (!dataList.get(i).isSelect()) {
                                allSelect = false;
                                break;
                            } else {
                                allSelect = true;
                            }
                        }
                        // The local boolean allSelect hides the CheckBox field of the same name,
                        // so the field is reached through MyMessageActivity.this.
                        MyMessageActivity.this.allSelect.setChecked(allSelect);
                        myMessageListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // Loads the list once at start; pull-to-refresh repeats the same request.
        getData();
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returned screen, whatever the request or result code, so changes made
        // there are shown.
        getData();
    }

    private void getData() {
        // Each path of the callback cancels this dialog and stops the refresh spinner.
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyFormListResult> myFormListResultCall = service.inFormList(token);
        myFormListResultCall.enqueue(new Callback<MyFormListResult>() {
            @Override
            public void onResponse(Call<MyFormListResult> call, Response<MyFormListResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    refresh.setRefreshing(false);
                    MyFormListResult body = response.body();
                    // Only code "200" replaces the list. Any other code shows the server's message
                    // and keeps the current entries.
                    if (body.getResult().getCode().equals("200")) {
                        // dataList is reassigned so the select and delete loops see the server's
                        // items; loadMoreEnd marks that no further page follows.
                        dataList = body.getData();
                        myMessageListAdapter.setNewData(dataList);
                        myMessageListAdapter.loadMoreEnd();
                        myMessageListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(MyMessageActivity.this, body.getResult().getMessage());
                    }
                } else {
                    refresh.setRefreshing(false);
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<MyFormListResult> call, Throwable t) {
                // On a network failure only the progress indicators are hidden, and the previous
                // list stays.
                LoadingDialog.cancel();
                refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_empty:
                // The label's text also stores the mode. "管理" turns selection on and shows the
                // delete bar, and "完成" turns it off; any other text does nothing.
                String string = tvEmpty.getText().toString();
                if (string.equals("管理")) {
                    tvEmpty.setText("完成");
                    myMessageListAdapter.setSelectable(true);
                    lineDelete.setVisibility(View.VISIBLE);
                } else if (string.equals("完成")) {
                    tvEmpty.setText("管理");
                    myMessageListAdapter.setSelectable(false);
                    lineDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.all_select:
                // The listener runs after the click has toggled the box, so every item takes the
                // box's new state.
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setSelect(allSelect.isChecked());
                }
                myMessageListAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Becomes true as soon as one selected item is found. The dialog is shown only
                // then, which ensures delete always has at least one id to join.
                boolean select = false;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isSelect()) {
                        select = true;
                        break;
                    } else {
                        select = false;
                    }
                }
                if (select) {
                    getDialog();
                } else {
                    ToastUtils.showToast(this, "请选择要删除的信息");
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void getDialog() {
        // Only the positive button calls delete; cancelling just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                delete();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void delete() {
        String ids = "";
        int type = 0;
        int delectType;
        // delectType is sent as 0 when the all-select box is checked and 1 otherwise.
        if (allSelect.isChecked()) {
            delectType = 0;
        } else {
            delectType = 1;
        }
        // Each selected item adds "id_type,". type is 1 for types 1 to 4 and 6, and 2 for type 5.
        // Any other type keeps the value from an earlier item, or 0 if there was none. Example: id
        // 7 with type 2 and id 9 with type 5 give "7_1,9_2,".
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect()) {
                switch (dataList.get(i).getTypes()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        type = 1;
                        break;
                    case 5:
                        type = 2;
                        break;
                }
                ids += dataList.get(i).getId() + "_" + type + ",";
                Log.e("---->>", ids);
            }
        }
        // Drops the trailing comma, so "7_1,9_2," becomes "7_1,9_2". This needs at least one
        // selected item, which widgetClick checked before showing the dialog.
        String substring = ids.substring(0, ids.length() - 1);
        delect(substring, token, delectType);
    }

    private void delect(String substring, String token, int delectType) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // Sends the joined ids, the token and delectType in one request.
        Call<NoDataResult> noDataResultCall = service.inFormDel(substring, token, delectType);
        noDataResultCall.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    NoDataResult body = response.body();
                    // On "200" the server's message is shown and the list is reloaded; getData
                    // shows its own loading dialog. Other codes only show the message.
                    if (body.getResult().getCode().equals("200")){
                        ToastUtils.showToast(MyMessageActivity.this,body.getResult().getMessage());
                        getData();
                    }else {
                        ToastUtils.showToast(MyMessageActivity.this,body.getResult().getMessage());
                    }
                }else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                // On failure only the dialog is closed; the selection and the list are unchanged.
                LoadingDialog.cancel();
            }
        });
    }
}
