/*
 * Shows a goods return request form and posts it with a required note and up to three photos. Type
 * 1 is a single item whose return quantity can be edited; type 2 is a demand whose first item and
 * amount are fixed. initView reads the intent extras and keeps the matching bean among six fields,
 * chosen by type and geType, and setData fills the views from that bean. The quantity field, the
 * plus and minus buttons and the keyboard listener hold the quantity against 1 and the item's
 * return quantity, and getReturnPrice writes unit price times quantity into the total. submit
 * calls returnUpdate when geType is 3 and returnApply otherwise; on a body code of "200" it sets
 * result 214 and opens a confirmation screen.
 */
package com.garravex.nft_client.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyReturnInfoResult;
import com.garravex.nft_client.bean.OrderInfoResult;
import com.garravex.nft_client.bean.OrderListResult;
import com.garravex.nft_client.bean.RefundApplyResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DensityUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.ImgUtils;
import com.garravex.nft_client.utils.KeyboardStateObserver;
import com.garravex.nft_client.utils.RecyclerItemClickListener;
import com.garravex.nft_client.utils.RecyclerViewSpaceItemDecoration;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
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

/**
 * Description：申请退货页面
 */

public class ApplyForReturnGoodsActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.line_title)
    RelativeLayout lineTitle;
    @BindView(R.id.tv_coder)
    TextView tvCoder;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.edit_note)
    EditText editNote;
    @BindView(R.id.text_num)
    TextView textNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.edit_num)
    EditText editNum;
    @BindView(R.id.tv_jian)
    TextView tvJian;
    @BindView(R.id.tv_jia)
    TextView tvJia;
    @BindView(R.id.tv_return_price)
    TextView tvReturnPrice;
    @BindView(R.id.line_returns_num)
    LinearLayout lineReturnsNum;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.tv_demand_goods_name)
    TextView tvDemandGoodsName;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_roms)
    TextView tvRoms;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.line_order)
    LinearLayout lineOrder;
    @BindView(R.id.line_demand)
    LinearLayout lineDemand;

    /**
     * Paths returned by the photo picker. MyAdapter gets this same list object, reads it and
     * removes from it, so the grid and submit always see one shared list. The click handler only
     * opens the picker for the slots left out of three.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * Read once in initView and sent as a plain-text part with every request.
     */
    private String token;
    /**
     * Of the six bean fields below, initView fills only the one that matches type and geType; the
     * rest stay null. Type 1 uses the item fields and type 2 the demand fields; geType 1 means the
     * order-list bean, 2 the order-detail bean, and any other value the return-info bean.
     */
    private OrderListResult.Data.Rows listDemands;
    private OrderListResult.Data.Rows.Items listItem;
    private OrderInfoResult.Data.Items dataItem;
    private OrderInfoResult.Data dataDemands;
    private MyReturnInfoResult.Data.Orm.Items ReturnDataItem;
    private MyReturnInfoResult.Data ReturnDemands;
    /**
     * Multipart photo bodies keyed by part name. submit clears and rebuilds this map each time, so
     * photos deleted since an earlier attempt are not sent again.
     */
    private HashMap<String, RequestBody> FileImgs = new HashMap<>();
    /**
     * Also picks the header label: "order number" for geType 1 or 2, "service number" for any
     * other value.
     */
    private int geType;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_apply_for_return_goods;
    }

    @Override
    public void initView(View view) {
        token = (String) SpUtils.get("token", "");

        // Type 1 shows the quantity row and the prompt. Type 2 hides both and shows the demand
        // section instead. Any other type loads no bean, and setData then fills nothing.
        int type = getIntent().getIntExtra("type", 0);
        geType = getIntent().getIntExtra("geType", 0);
        if (type == 1) {
            if (geType == 1) {
                lineOrder.setVisibility(View.VISIBLE);
                lineDemand.setVisibility(View.GONE);
                listItem = (OrderListResult.Data.Rows.Items) getIntent().getSerializableExtra("item");
            } else if (geType == 2) {
                lineOrder.setVisibility(View.VISIBLE);
                lineDemand.setVisibility(View.GONE);
                dataItem = (OrderInfoResult.Data.Items) getIntent().getSerializableExtra("item");
            } else {
                lineOrder.setVisibility(View.VISIBLE);
                lineDemand.setVisibility(View.GONE);
                ReturnDataItem = (MyReturnInfoResult.Data.Orm.Items) getIntent().getSerializableExtra("item");
            }

            lineReturnsNum.setVisibility(View.VISIBLE);
            tvPrompt.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            if (geType == 1) {
                lineOrder.setVisibility(View.GONE);
                lineDemand.setVisibility(View.VISIBLE);
                listDemands = (OrderListResult.Data.Rows) getIntent().getSerializableExtra("demands");
            } else if (geType == 2) {
                lineOrder.setVisibility(View.GONE);
                lineDemand.setVisibility(View.VISIBLE);
                dataDemands = (OrderInfoResult.Data) getIntent().getSerializableExtra("demands");
            } else {
                lineOrder.setVisibility(View.GONE);
                lineDemand.setVisibility(View.VISIBLE);
                ReturnDemands = (MyReturnInfoResult.Data) getIntent().getSerializableExtra("demands");
            }

            lineReturnsNum.setVisibility(View.GONE);
            tvPrompt.setVisibility(View.GONE);
        }

        String code = getIntent().getStringExtra("code");
        long addtime = getIntent().getLongExtra("addtime", 0);

        if (geType == 1 || geType == 2) {
            tvCoder.setText("订单编号:" + code);
        } else {
            tvCoder.setText("服务单号:" + code);
        }

        tvTime.setText("下单时间:" + DateTimeUtil.getDateToString(addtime, "yyyy-MM-dd HH:mm:ss"));
        // Only four beans are passed in; setData reads the two return-info beans (geType other
        // than 1 or 2) straight from the fields.
        setData(type, geType, listItem, dataItem, listDemands, dataDemands);

        tvSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvJian.setOnClickListener(this);
        tvJia.setOnClickListener(this);

        //图片
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is given the photos list itself, and 3 is the maximum photo count that
        // decides whether the trailing add cell exists.
        final MyAdapter myAdapter = new MyAdapter(photos, 3);
        // The 20 dp spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(DensityUtil.dip2px(this, 20), 3));
        //列表点击事件
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only the trailing add cell opens the picker. Its position equals photos.size(),
                // and it exists only while there are fewer than 3 photos. Example: with 1 photo, a
                // tap on position 1 opens the picker with a limit of 2 more.
                if (position == photos.size() && photos.size() < 3) {

                    RxPermissions rxPermissions = new RxPermissions(ApplyForReturnGoodsActivity.this); // where this is an Activity instance
                    // RxPermissions emits true here only when both camera and storage are granted.
                    // Request code 233 is matched in onActivityResult to collect the chosen paths.
                    rxPermissions
                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        PhotoPicker.builder()
                                                .setShowCamera(true)
                                                .setPhotoCount(3 - photos.size())
                                                .setPreviewEnabled(false)
                                                .start(ApplyForReturnGoodsActivity.this, 233);
                                    } else {
                                        ToastUtils.showToast(ApplyForReturnGoodsActivity.this, "请在权限设置中打开相机权限");

                                    }
                                }
                            });


                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        recyclerView.setAdapter(myAdapter);

        //备注字数监听
        editNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only displays the running count against 200; this listener does not cut the
                // text.
                String string = editNote.getText().toString();

                int length = string.length();
                textNum.setText(length + "/200字");
            }
        });

        //退货数量输入监听
        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The quantity checks apply only to type 1; in type 2 the quantity row is hidden
                // and the quantity comes from the bean.
                int intExtra = getIntent().getIntExtra("type", 0);

                if (intExtra == 1) {
                    String temp = editNum.getText().toString().trim();
                    String goodsNum = tvGoodsNum.getText().toString().trim();

                    // The cursor is read before any edit, so the character just typed sits at
                    // index - 1 and can be removed.
                    int index = editNum.getSelectionStart();
                    if (!temp.isEmpty()) {
                        // Zero is removed and replaced with 1; that setText fires this watcher
                        // again with "1", which then falls in range and recomputes the price.
                        // Example of the over-limit branch: with a maximum of 5, typing 2 after
                        // "5" gives 52, the 2 is deleted, and the watcher runs again on "5". An
                        // empty field only shows a toast; hiding the keyboard or pressing a button
                        // later turns it back into 1.
                        if (Integer.parseInt(temp) == 0) {
                            //当退货数量小于1时   给出提示
                            ToastUtils.showToast(ApplyForReturnGoodsActivity.this, "退货数量不能小于1");
                            //删除输入的0数据
                            s.delete(Math.max(index - 1, 0), index);
                            editNum.setText("" + 1);
                            getReturnPrice();
                        } else if (Integer.parseInt(temp) <= Integer.parseInt(goodsNum)) {
                            getReturnPrice();
                        } else {
                            ToastUtils.showToast(ApplyForReturnGoodsActivity.this, "退货数量不能大于商品数量");
                            //删除超出的输入
                            s.delete(index - 1, index);
                        }
                    } else {
                        ToastUtils.showToast(ApplyForReturnGoodsActivity.this, "退货数量不能小于1");
                    }
                }
            }
        });
        //当键盘被隐藏时
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {

                    }

                    @Override
                    public void onKeyboardHide() {
                        // Fills an empty field with 1 so the later integer parsing in
                        // getReturnPrice, widgetClick and submit gets a number. The setText fires
                        // the quantity watcher, which recomputes the price.
                        String temp = editNum.getText().toString().trim();
                        if (temp.isEmpty()) {
                            editNum.setText("1");
                        }
                    }
                });

    }

    /**
     * Type 1 shows image, name, unit price and maximum quantity, then starts the quantity at that
     * maximum. Type 2 takes the name, price, description and quantity of the first item only, and
     * shows the demand's own amount as the return price without computing it.
     */
    private void setData(int type, int geType, OrderListResult.Data.Rows.Items item,
                         OrderInfoResult.Data.Items dataItem, OrderListResult.Data.Rows listDemands,
                         OrderInfoResult.Data dataDemands) {

        if (type == 1) {
            if (geType == 1) {
                Glide.with(this)
                        .load("http://img.mall.example/" + item.getDefaultImg())
                        .error(R.drawable.err)
                        .into(img);
                tvGoodsName.setText(item.getSkuName());
                tvGoodsPrice.setText(DoubleUtils.stringDouble(item.getPrice()));
                // The maximum has to be in tvGoodsNum before editNum is set on the next line. The
                // quantity watcher compares against tvGoodsNum, and otherwise the new value would
                // be checked against the old text.
                tvGoodsNum.setText(item.getReturnQty() + "");
                editNum.setText(item.getReturnQty() + "");
            } else if (geType == 2) {
                Glide.with(this)
                        .load("http://img.mall.example/" + dataItem.getDefaultImg())
                        .error(R.drawable.err)
                        .into(img);
                tvGoodsName.setText(dataItem.getSkuName());
                tvGoodsPrice.setText(DoubleUtils.stringDouble(dataItem.getPrice()));
                tvGoodsNum.setText(dataItem.getReturnQty() + "");
                editNum.setText(dataItem.getReturnQty() + "");
            } else {
                Glide.with(this)
                        .load("http://img.mall.example/" + ReturnDataItem.getDefaultImg())
                        .error(R.drawable.err)
                        .into(img);
                tvGoodsName.setText(ReturnDataItem.getSkuName());
                tvGoodsPrice.setText(DoubleUtils.stringDouble(ReturnDataItem.getPrice()));
                tvGoodsNum.setText(ReturnDataItem.getReturnQty() + "");
                editNum.setText(ReturnDataItem.getReturnQty() + "");
            }
            getReturnPrice();
        } else if (type == 2) {
            if (geType == 1) {
                tvDemandGoodsName.setText(listDemands.getItems().get(0).getName());
                tvWeight.setText("¥" + DoubleUtils.stringDouble(listDemands.getItems().get(0).getPrice()));
                tvContent.setText(listDemands.getItems().get(0).getDescription());
                tvNum.setText("X" + listDemands.getItems().get(0).getReturnQty());
                tvReturnPrice.setText(DoubleUtils.stringDouble(listDemands.getAmount()));
            } else if (geType == 2) {
                tvDemandGoodsName.setText(dataDemands.getItems().get(0).getName());
                tvWeight.setText("¥" + DoubleUtils.stringDouble(dataDemands.getItems().get(0).getPrice()));
                tvContent.setText(dataDemands.getItems().get(0).getDescription());
                tvNum.setText("X" + dataDemands.getItems().get(0).getReturnQty());
                tvReturnPrice.setText(DoubleUtils.stringDouble(dataDemands.getAmount()));
            } else {
                tvDemandGoodsName.setText(ReturnDemands.getOrm().getItems().get(0).getName());
                tvWeight.setText("¥" + DoubleUtils.stringDouble(ReturnDemands.getOrm().getItems().get(0).getPrice()));
                tvContent.setText(ReturnDemands.getOrm().getItems().get(0).getDescription());
                tvNum.setText("X" + ReturnDemands.getOrm().getItems().get(0).getReturnQty());
                tvReturnPrice.setText(DoubleUtils.stringDouble(ReturnDemands.getOrm().getAmount()));
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    //退货金额
    public void getReturnPrice() {
        int intExtra = getIntent().getIntExtra("type", 0);
        if (intExtra == 1) {
            // tvGoodsPrice holds only the number written by setData, with no currency sign, so it
            // can be parsed directly.
            String itemPrice = tvGoodsPrice.getText().toString().trim();
            String returnsNum = editNum.getText().toString().trim();
            tvReturnPrice.setText(DoubleUtils.stringDouble(Double.parseDouble(itemPrice) * Integer.parseInt(returnsNum)));

        }
    }

    @Override
    public void widgetClick(View v) {
        int type = getIntent().getIntExtra("type", 0);
        // An empty quantity counts as 1, as hiding the keyboard would have made it.
        if (type == 1 && editNum.getText().toString().trim().isEmpty()) {
            editNum.setText("1");
        }
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            //商品提交
            case R.id.tv_submit:

                // The note is required; photos are optional, and submit runs with an empty photo
                // list as well.
                String note = editNote.getText().toString().trim();
                if (TextUtils.isEmpty(note)) {
                    ToastUtils.showToast(this, "请输入退货理由");
                    return;
                }
                submit();
                break;
            // Example with a maximum of 5: 4 becomes 5, while 5 stays and shows the too-many
            // toast. The price is recomputed either way; a change to the field also recomputes it
            // through the watcher.
            case R.id.tv_jia:
                if (type == 1) {
                    String trim = editNum.getText().toString().trim();
                    String goodsNum = tvGoodsNum.getText().toString().trim();
                    if (Integer.parseInt(trim) < Integer.parseInt(goodsNum)) {
                        editNum.setText("" + (Integer.parseInt(trim) + 1));
                    } else {
                        ToastUtils.showToast(this, "退货数量不能大于商品数量");
                    }
                    getReturnPrice();
                }
                break;
            case R.id.tv_jian:
                if (type == 1) {
                    String trim = editNum.getText().toString().trim();
                    // Lowers the quantity by one but not below 1; at 1 only the toast is shown.
                    if (Integer.parseInt(trim) > 1) {
                        editNum.setText("" + (Integer.parseInt(trim) - 1));
                    } else {
                        ToastUtils.showToast(this, "退货数量不能小于1");
                    }
                    getReturnPrice();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, builds one part per photo, works out quantity and SKU for the
     * current mode, then sends the request asynchronously. Every callback path cancels the dialog.
     */
    private void submit() {

        LoadingDialog.show(this);
        FileImgs.clear();

        for (int i = 0; i < photos.size(); i++) {
            // The compressed copy goes to a path made from the picked path with ".jpg" added. The
            // file actually uploaded is the one at the path returned by compressImage.
            String targetPath = Environment.getExternalStorageDirectory() + "/download/" + photos.get(i) + ".jpg";
            String s = ImgUtils.compressImage(photos.get(i), targetPath, 30);
            File file = new File(s);
            RequestBody photo = RequestBody.create(MediaType.parse("image/png"), file);
            // Each key carries its index, so the photos become separate parts named icon0.png,
            // icon1.png and so on. The quote characters in the key put a filename into the part
            // header when the key is written as a multipart part name.
            FileImgs.put("files\"; filename=\"icon" + i + ".png", photo);
        }

        String note = editNote.getText().toString().trim();
        // Defaults to 0 when the caller did not pass an order id.
        int orderId = getIntent().getIntExtra("orderId", 0);
        int qty = 0;
        int skuId = 0;
        int type = getIntent().getIntExtra("type", 0);
        int geType = getIntent().getIntExtra("geType", 0);

        if (type == 1) {
            // The field is never empty here because widgetClick puts 1 in an empty field before it
            // calls submit.
            qty = Integer.parseInt(editNum.getText().toString().trim());
            if (geType == 1) {
                skuId = listItem.getSkuId();
            } else if (geType == 2) {
                skuId = dataItem.getSkuId();
            } else {
                skuId = ReturnDataItem.getSkuId();
            }
        } else if (type == 2) {
            if (geType == 1) {
                // Type 2 always submits the full return quantity and the SKU of the demand's first
                // item.
                qty = listDemands.getItems().get(0).getReturnQty();
                skuId = listDemands.getItems().get(0).getSkuId();
            } else if (geType == 2) {
                qty = dataDemands.getItems().get(0).getReturnQty();
                skuId = dataDemands.getItems().get(0).getSkuId();
            } else {
                qty = ReturnDemands.getOrm().getItems().get(0).getReturnQty();
                skuId = ReturnDemands.getOrm().getItems().get(0).getSkuId();
            }
        }
        RequestBody BodyNote = RequestBody.create(MediaType.parse("text/plain"), note);
        RequestBody BodyToken = RequestBody.create(MediaType.parse("text/plain"), token);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);

        // geType 3 updates an existing return through returnUpdate, whose arguments put orderId
        // before the note; every other geType creates a new one through returnApply.
        if (geType != 3) {
            Call<RefundApplyResult> refundApplyResultCall = service.returnApply(FileImgs,
                    BodyNote, orderId, qty, skuId, BodyToken);
            refundApplyResultCall.enqueue(new Callback<RefundApplyResult>() {
                @Override
                public void onResponse(Call<RefundApplyResult> call, Response<RefundApplyResult> response) {
                    // A non-2xx status and a network failure only close the dialog; no message is
                    // shown for them.
                    if (response.isSuccessful()) {
                        LoadingDialog.cancel();
                        RefundApplyResult body = response.body();
                        // Success is decided by the code inside the response body, not by the HTTP
                        // status alone.
                        if (body.getResult().getCode().equals("200")) {
                            //通知列表刷新
                            Intent intent1 = new Intent();
                            // Result 214 tells the calling screen to refresh its list. The
                            // confirmation screen gets the new record's id, its add time and type
                            // 2.
                            setResult(214, intent1);
                            finish();

                            ToastUtils.showToast(ApplyForReturnGoodsActivity.this, body.getResult().getMessage());
                            Intent intent = new Intent(ApplyForReturnGoodsActivity.this, SubmitSucceedActivity.class);
                            intent.putExtra("id", body.getData().getId());
                            intent.putExtra("time", body.getData().getAddTime());
                            intent.putExtra("type", 2);
                            startActivityForResult(intent, 214);
                        } else {
                            ToastUtils.showToast(ApplyForReturnGoodsActivity.this, body.getResult().getMessage());
                        }
                    } else {
                        LoadingDialog.cancel();
                    }
                }

                @Override
                public void onFailure(Call<RefundApplyResult> call, Throwable t) {
                    LoadingDialog.cancel();
                }
            });
        } else {
            Call<RefundApplyResult> refundApplyResultCall = service.returnUpdate(FileImgs, orderId,
                    BodyNote, qty, skuId, BodyToken);
            refundApplyResultCall.enqueue(new Callback<RefundApplyResult>() {
                @Override
                public void onResponse(Call<RefundApplyResult> call, Response<RefundApplyResult> response) {
                    if (response.isSuccessful()) {
                        LoadingDialog.cancel();
                        RefundApplyResult body = response.body();
                        // Handled the same way as the returnApply response above: a body code of
                        // "200" returns result 214 and opens the confirmation screen, and any
                        // other code shows the server message.
                        if (body.getResult().getCode().equals("200")) {
                            //通知列表刷新
                            Intent intent1 = new Intent();
                            setResult(214, intent1);
                            finish();

                            ToastUtils.showToast(ApplyForReturnGoodsActivity.this, body.getResult().getMessage());
                            Intent intent = new Intent(ApplyForReturnGoodsActivity.this, SubmitSucceedActivity.class);
                            intent.putExtra("id", body.getData().getId());
                            intent.putExtra("time", body.getData().getAddTime());
                            intent.putExtra("type", 2);
                            startActivityForResult(intent, 214);
                        } else {
                            ToastUtils.showToast(ApplyForReturnGoodsActivity.this, body.getResult().getMessage());
                        }
                    } else {
                        LoadingDialog.cancel();
                    }
                }

                @Override
                public void onFailure(Call<RefundApplyResult> call, Throwable t) {
                    LoadingDialog.cancel();
                }
            });
        }


    }

    /**
     * Handles two flows: photos coming back from the picker, and result 214 being passed back to
     * the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 233) {
            if (data != null) {
                // Appends rather than replaces. The picker was limited to 3 minus the current
                // count, so the list stays at three or fewer.
                photos.addAll(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (requestCode == 214 || resultCode == 214) {
            Intent intent1 = new Intent();
            setResult(214, intent1);
            finish();
        }
    }

    /**
     * Shows the photo thumbnails plus one trailing add cell while fewer than num photos are
     * chosen.
     */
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
            // At full capacity every position is a photo with its delete button. Below capacity,
            // the position equal to list.size() is the add cell, which has no delete button.
            if (list.size() == num) {
                holder.delete.setVisibility(View.VISIBLE);
                Glide.with(holder.img.getContext()).load(list.get(position)).into(holder.img);
            } else {
                if (position == list.size()) {
                    //上传照片
                    holder.img.setImageResource(R.drawable.shang_chuan_zao_pian);
                    holder.delete.setVisibility(View.GONE);
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                    Glide.with(holder.img.getContext()).load(list.get(position)).into(holder.img);
                }
            }

            // Deletes by the position this holder was bound at. notifyDataSetChanged then rebinds
            // every cell, so each listener gets its new position again.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Example with num 3: 0 photos give 1 cell (just the add cell), 2 photos give 3 cells,
            // and 3 photos give 3 cells with no add cell.
            return list.size() == num ? num : list.size() + 1;
        }

        /**
         * Holds the thumbnail view and the delete button of one grid cell, looked up once when the
         * cell is created.
         */
        public class MyTrusteeshipHolder extends RecyclerView.ViewHolder {
            private final ImageView img;
            private final ImageView delete;

            public MyTrusteeshipHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                delete = itemView.findViewById(R.id.img_close);
            }
        }
    }
}
