/*
 * Lists the user's saved addresses, fetched with the stored token, and lets the user add, edit or
 * delete one or make one the default. After each server change that succeeds, getAddressList runs
 * again, so the list is re-read from the server rather than patched in place. Opened with a type
 * extra of 2, the screen works as a picker: tapping a row returns that row with result code 170,
 * and leaving by the back arrow or the Back key returns result 220 carrying deleteId. The add and
 * edit screens are started with request code 126, and when they return the list is loaded again.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.MyAddressListAdapter;
import com.garravex.nft_client.bean.AddressListResult;
import com.garravex.nft_client.bean.JsessionDataResult;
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

public class MyAddressListActivity extends BaseActivity2 {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.btn_add)
    Button btnAdd;
    /**
     * Read once from SpUtils in initView and passed to every request started from this screen
     * except the reload in onActivityResult, which reads it again.
     */
    private String token;
    private MyAddressListAdapter myAddressListAdapter;
    private List<AddressListResult.Data.Rows> rowsList=new ArrayList<>();
    /**
     * Taken from the intent extra "type", 0 when the extra is absent; 2 switches on picker
     * behaviour for row taps, deletes and leaving.
     */
    private int type;
    /**
     * Stays 0 until a delete succeeds in picker mode, then holds the id of the most recent such
     * delete; it is sent back to the caller on leaving.
     */
    private int deleteId=0;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_address_lsit;
    }

    @Override
    public void initView(View view) {
        imgBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        token = (String) SpUtils.get("token", "");
        type=getIntent().getIntExtra("type",0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on this rowsList instance; each successful load replaces both
        // rowsList and the adapter's data with the server's list, so click positions and rowsList
        // stay in step.
        myAddressListAdapter = new MyAddressListAdapter(R.layout.item_my_address_list, rowsList,type);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        myAddressListAdapter.bindToRecyclerView(recyclerView);
        myAddressListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myAddressListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int type = getIntent().getIntExtra("type", 0);
                // Only picker mode reacts to a tap on the row itself; for other types the tap does
                // nothing.
                if (type==2){
                    Intent intent=new Intent();
                    intent.putExtra("addressData", rowsList.get(position));
                    // The chosen row travels as the "addressData" extra, which needs Rows to be a
                    // type Intent.putExtra accepts.
                    setResult(170,intent);
                    finish();
                }
            }
        });

        //子点击
        myAddressListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
               switch (view.getId()){
                   case R.id.line_redact:
                       // Edit opens the add/edit screen with type 2 and the row's id; request code
                       // 126 makes onActivityResult reload the list when it returns.
                       Intent intent=new Intent(MyAddressListActivity.this,AddAddressActivity.class);
                       intent.putExtra("type",2);
                       intent.putExtra("id",rowsList.get(position).getId());
                       startActivityForResult(intent,126);
                       break;
                   case R.id.line_delete:

                       // Deleting always goes through the confirmation dialog; the request is only
                       // sent from its confirm button.
                       setDeleteDialog(rowsList.get(position).getId(),token);
                       break;

                   case R.id.checkbox:
                       // A tap on the checkbox of the row that is already default (isDefault 1)
                       // sends nothing.
                       if (rowsList.get(position).getIsDefault()!=1){
                           addressUpdate(rowsList.get(position));
                       }
                       break;
               }
            }
        });

        // The first load is posted 500 ms later; setRefreshing(true) only shows the spinner and
        // does not fire onRefresh, so getAddressList is called directly.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                getAddressList(token);
            }
        }, 500);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddressList(token);
            }
        });
    }


    //设置默认地址
    private void addressUpdate(AddressListResult.Data.Rows data){
        // Sends every field of the row back through redactSave with the default flag set to 1, so
        // the server receives the full address along with the new default mark.
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.redactSave(data.getAddress(), data.getConsignee(), data.getId(), 1, data.getMob(), data.getRegion(), token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()){
                    JsessionDataResult body = response.body();
                    // Only the string "200" counts as success; that case reloads the list so the
                    // new default shows. Any other code shows the server's message, and a network
                    // failure is ignored.
                    if (body.getResult().getCode().equals("200")){
                        ToastUtils.showToast(MyAddressListActivity.this,body.getResult().getMessage());
                        getAddressList(token);
                    }else {
                        ToastUtils.showToast(MyAddressListActivity.this,body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {

            }
        });
    }

    private void getAddressList(String token) {
        HttpServices service= ServiceGenerator.createService(HttpServices.class);
        Call<AddressListResult> addressList = service.getAddressList(token);
        addressList.enqueue(new Callback<AddressListResult>() {
            @Override
            public void onResponse(Call<AddressListResult> call, Response<AddressListResult> response) {
                // The spinner is stopped on every answer, before the status is checked, so an
                // error code or HTTP error still ends it.
                refresh.setRefreshing(false);
                if (response.isSuccessful()){
                    AddressListResult body = response.body();
                    if (body.getResult().getCode().equals("200")){
                        // On "200" the server's rows replace the list; on any other code the old
                        // rows stay and the server's message is shown.
                        rowsList=body.getData().getRows();
                        myAddressListAdapter.setNewData(rowsList);
                        myAddressListAdapter.notifyDataSetChanged();

                    }else {
                        ToastUtils.showToast(MyAddressListActivity.this,body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<AddressListResult> call, Throwable t) {
                // A failed request is only logged; the rows already shown are left as they were.
                Log.e("----->","" + t.getMessage());
                refresh.setRefreshing(false);

            }
        });
    }

    /**
     * 弹出删除对话框
     */
    private void setDeleteDialog(int id,String token){
        // id and token are captured by the button listeners. Cancel only closes the dialog, while
        // confirm starts the delete and closes the dialog without waiting for its answer.
        AlertDialog builder = new AlertDialog.Builder(this,R.style.myCorDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.address_list_delete_dialog, null);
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
                delete(id,token);
                builder.dismiss();
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * 删除地址接口
     * @param id
     * @param token
     */
    private void  delete(int id,String token){
        HttpServices service=ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> addressInfoResultCall = service.addressDelete(id, token);
        addressInfoResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()){
                    JsessionDataResult body = response.body();
                    // On "200" the list is reloaded, so the deleted row disappears only once the
                    // new list arrives.
                    if (body.getResult().getCode().equals("200")){
                        ToastUtils.showToast(MyAddressListActivity.this,body.getResult().getMessage());
                        // In picker mode each successful delete overwrites deleteId, so only the
                        // last deleted id reaches the caller.
                        if (type==2){
                            deleteId=id;
                        }
                        getAddressList(token);
                    }else {
                        ToastUtils.showToast(MyAddressListActivity.this,body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                Log.e("------->>","" + t.getMessage());
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
      switch (v.getId()){

          case R.id.btn_add:
              Intent intent=new Intent(MyAddressListActivity.this,AddAddressActivity.class);
              // Type 1 opens the add/edit screen for a new address; the same request code 126
              // reloads the list on return.
              intent.putExtra("type",1);
              startActivityForResult(intent,126);
              break;
          case R.id.img_back:
              // Outside picker mode no result is set before finishing.
              if (type==2){
                  Intent intent1=new Intent();
                  intent1.putExtra("deleteId",deleteId);
                  setResult(220,intent1);
              }
              finish();
              break;
      }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads for any return with request code 126, whatever the resultCode, so a
        // cancelled add or edit also triggers a reload.
        if (requestCode==126){
            String token = (String) SpUtils.get("token", "");
            getAddressList(token);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key repeats the back arrow's steps, setting result 220 in picker mode. The
        // method returns false for every key, including Back after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type==2){
                Intent intent1=new Intent();
                intent1.putExtra("deleteId",deleteId);
                setResult(220,intent1);
            }
            finish();
        }
        return false;
    }
}
