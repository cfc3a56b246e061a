/*
 * Lets the user fill in and submit a purchase demand: item, quantity, unit, description, ideal
 * price, a delivery time, contact details, a region and extra requirements. On start it fetches
 * the top-level region list and hands a lazy provider to a bottom address dialog. The dialog then
 * loads cities and counties one level at a time as the user drills down. The picked county id, the
 * picked delivery time and the chosen validity code are kept in fields. A submit click checks
 * every input in a fixed order and, only if all pass, posts them through the demand save call.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.RegionResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.EditTextJudgeNumberWatcher;
import com.garravex.nft_client.utils.MobileUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.MyBottomDialog;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProcurementDemandActivity extends BaseActivity2 implements OnAddressSelectedListener, OnDateSetListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_item_name)
    EditText editItemName;
    @BindView(R.id.edit_item_item_num)
    EditText editItemItemNum;
    @BindView(R.id.edit_item_describe)
    EditText editItemDescribe;
    @BindView(R.id.edit_item_price)
    EditText editItemPrice;
    @BindView(R.id.edit_user_name)
    EditText editUserName;
    @BindView(R.id.edit_user_phone)
    EditText editUserPhone;
    @BindView(R.id.text_user_address)
    TextView textUserAddress;
    @BindView(R.id.edit_require)
    EditText editRequire;
    @BindView(R.id.edit_address)
    EditText editAddress;
    @BindView(R.id.edit_item_unit)
    EditText editItemUnit;
    @BindView(R.id.radio)
    RadioGroup radioGroup;
    @BindView(R.id.radio_day1)
    RadioButton radioDay1;
    @BindView(R.id.radio_day2)
    RadioButton radioDay2;
    @BindView(R.id.radio_day3)
    RadioButton radioDay3;
    @BindView(R.id.radio_day4)
    RadioButton radioDay4;
    @BindView(R.id.line_submit)
    LinearLayout lineSubmit;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Login token read once in initView from shared preferences, with an empty string when none is
     * stored, and sent as-is with the save request.
     */
    private String token;
    private MyBottomDialog dialog;
    /**
     * Validity code sent to the server; it starts at 1 so an untouched radio group still submits a
     * valid value.
     */
    private int validTime = 1;
    /**
     * Top-level region entries from the first request; the province step of the address picker is
     * built from this list rather than from a new request.
     */
    private List<RegionResult.DataBean> oneData = new ArrayList<>();
    private TimePickerDialog mDialogAll;
    /**
     * Chosen delivery time in epoch milliseconds, where 0 means no valid time is set; submit
     * refuses to proceed while it is 0.
     */
    private long closedTime = 0;
    /**
     * Id of the picked county as a decimal string, null until a full address is picked in the
     * dialog.
     */
    private String region;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_procement_demand;
    }


    @Override
    public void initView(View view) {
        // All four views send clicks to this activity, and widgetClick tells them apart by view
        // id.
        lineSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        textUserAddress.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        // The watcher is told the field may hold 5 digits and 2 decimal places, so the price field
        // should reach parseDouble in a form it accepts.
        EditTextJudgeNumberWatcher editTextJudgeNumber = new EditTextJudgeNumberWatcher(editItemPrice, 5, 2);
        //给每个edittext设置监听（传入edittext，输入最大位数，输入小数位数）
        editItemPrice.addTextChangedListener(editTextJudgeNumber);
        // Asks for the children of parent id "0", and the answer becomes the province list.
        // Retrofit on Android delivers callbacks on the main thread after initView returns, so the
        // dialog built on the next line already exists when getAreaData uses it.
        getRegion("0");
        dialog = new MyBottomDialog(ProcurementDemandActivity.this);
        dialog.setOnAddressSelectedListener(this);
        // Cast from the stored value; the default empty string keeps it non-null when nothing was
        // saved.
        token = (String) SpUtils.get("token", "");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Looks up the checked button by id and maps its label to a code, so the mapping
                // depends on the button texts in the layout.
                RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                String radioText = radioButton.getText().toString();


                // The four labels map in order to codes 1, 2, 3 and 4; for example picking the
                // third button sets validTime to 3. A label matching none of them leaves the
                // previous code in place.
                if (radioText.equals("1天")) {
                    validTime = 1;
                } else if (radioText.equals("3天")) {
                    validTime = 2;
                } else if (radioText.equals("7天")) {
                    validTime = 3;
                } else if (radioText.equals("1个月")) {
                    validTime = 4;
                }
            }

        });
    }

    /**
     * Fetches the child regions of the given parent id. The dialog only gets its data when the
     * HTTP call succeeds and the body's result code is "200"; a failure or other code leaves the
     * picker without a provider.
     */
    private void getRegion(String id) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        final Call<RegionResult> region = service.getRegion(id);
        region.enqueue(new Callback<RegionResult>() {
            @Override
            public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                if (response.isSuccessful()) {
                    RegionResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        getAreaData(body.getData());
                    }

                }
            }

            @Override
            public void onFailure(Call<RegionResult> call, Throwable t) {

            }
        });
    }

    /**
     * Stores the top-level list and installs a provider that the address dialog calls level by
     * level. Provinces come from memory, while cities and counties each start their own request
     * keyed by the parent id the dialog passes in.
     */
    private void getAreaData(List<RegionResult.DataBean> data) {
        oneData = data;
        dialog.setSelectorDAta(new AddressProvider() {
            @Override
            public void provideProvinces(final AddressReceiver<Province> addressReceiver) {
                List<Province> list = new ArrayList<>();
                for (int i = 0; i < oneData.size(); i++) {
                    RegionResult.DataBean dataBean = oneData.get(i);
                    Province province = new Province();
                    // Ids arrive as strings and are parsed to int because the picker models use
                    // int ids.
                    province.id = Integer.parseInt(dataBean.getId());
                    province.name = dataBean.getName();
                    list.add(province);
                }
                addressReceiver.send(list);
            }

            @Override
            public void provideCitiesWith(final int province_id, final AddressReceiver<City> addressReceiver) {
                HttpServices service = ServiceGenerator.createService(HttpServices.class);
                final Call<RegionResult> region = service.getRegion(province_id + "");
                region.enqueue(new Callback<RegionResult>() {
                    @Override
                    public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                        if (response.isSuccessful()) {
                            final RegionResult body = response.body();
                            if (body.getResult().getCode().equals("200")) {
                                List<City> list = new ArrayList<>();
                                List<RegionResult.DataBean> twoData = body.getData();
                                for (int i = 0; i < twoData.size(); i++) {
                                    RegionResult.DataBean dataBean = twoData.get(i);
                                    City city = new City();
                                    city.province_id = province_id;
                                    city.id = Integer.parseInt(dataBean.getId());
                                    city.name = dataBean.getName();
                                    list.add(city);
                                }
                                addressReceiver.send(list);

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<RegionResult> call, Throwable t) {

                    }
                });
            }

            @Override
            public void provideCountiesWith(final int cityid, final AddressReceiver<County> addressReceiver) {
                HttpServices service = ServiceGenerator.createService(HttpServices.class);
                final Call<RegionResult> region = service.getRegion(cityid + "");
                region.enqueue(new Callback<RegionResult>() {
                    @Override
                    public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                        if (response.isSuccessful()) {
                            RegionResult body = response.body();
                            if (body.getResult().getCode().equals("200")) {
                                List<RegionResult.DataBean> data = body.getData();
                                List<County> list = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    RegionResult.DataBean dataBean = data.get(i);
                                    County county = new County();
                                    county.city_id = cityid;
                                    county.id = Integer.parseInt(dataBean.getId());
                                    county.name = dataBean.getName();
                                    list.add(county);
                                }
                                //把区域信息传递
                                addressReceiver.send(list);

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<RegionResult> call, Throwable t) {

                    }
                });
            }

            // Sends null at once and again after a successful reply, so no street list is ever
            // offered and the county is the deepest level a user can pick.
            @Override
            public void provideStreetsWith(final int streetId, final AddressReceiver<Street> addressReceiver) {

                addressReceiver.send(null);
                HttpServices service = ServiceGenerator.createService(HttpServices.class);
                final Call<RegionResult> region = service.getRegion(streetId + "");
                region.enqueue(new Callback<RegionResult>() {
                    @Override
                    public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                        if (response.isSuccessful()) {
                            RegionResult body = response.body();
                            if (body.getResult().getCode().equals("200")) {
                                //把区域信息传递
                                addressReceiver.send(null);

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<RegionResult> call, Throwable t) {

                    }
                });
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }


    /**
     * Every click, whatever its source, first reads and trims all the text fields, and then the
     * view id picks the action.
     */
    @Override
    public void widgetClick(View v) {
        String itemName = editItemName.getText().toString().trim();
        String itemNum = editItemItemNum.getText().toString().trim();
        String itemUnit = editItemUnit.getText().toString().trim();
        String itemDescribe = editItemDescribe.getText().toString().trim();
        String itemPrice = editItemPrice.getText().toString().trim();
        String userName = editUserName.getText().toString().trim();
        String userPhone = editUserPhone.getText().toString().trim();
        String editUserAddress = editAddress.getText().toString().trim();
        String editRequire = this.editRequire.getText().toString().trim();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.text_user_address:
                getArea();
                break;
            case R.id.line_submit:

                // Checks run top to bottom and only the first failing one shows its message, so a
                // user fixes fields one at a time in this order.
                if (itemName.isEmpty()) {
                    ToastUtils.showToast(this, "请输入商品名称");
                } else if (itemNum.isEmpty()) {
                    ToastUtils.showToast(this, "请输入采购数量");
                } else if (itemUnit.isEmpty()) {
                    ToastUtils.showToast(this, "请输入采购单位");
                } else if (itemDescribe.isEmpty()) {
                    ToastUtils.showToast(this, "请输入商品描述");
                } else if (itemPrice.isEmpty()) {
                    ToastUtils.showToast(this, "请输入理想价格");
                } else if (closedTime == 0) {
                    ToastUtils.showToast(this, "请选择收货时间");
                } else if (userName.isEmpty()) {
                    ToastUtils.showToast(this, "请输入联系人");
                } else if (userPhone.isEmpty()) {
                    ToastUtils.showToast(this, "请输入联系手机号");
                } else if (!MobileUtils.isMobile(userPhone)) {
                    ToastUtils.showToast(this, "请输入联系手机号");
                } else if (editUserAddress.isEmpty()) {
                    ToastUtils.showToast(this, "请输入详细地址");
                } else if (region == null || region.isEmpty()) {
                    ToastUtils.showToast(this, "请选择区域");
                } else if (editRequire.isEmpty()) {
                    ToastUtils.showToast(this, "请输入其他要求");
                } else {

                    // parseInt and parseDouble throw on text that is not a number. The delivery
                    // time is sent as its millisecond value in decimal, for example 1700000000000
                    // becomes "1700000000000".
                    save(editUserAddress, userName, itemDescribe, userPhone, itemName, editRequire, Integer.parseInt(itemNum),
                            Double.parseDouble(itemPrice), region, closedTime + "", token, itemUnit, validTime);
                }


                break;
            case R.id.tv_time:
                getTime("closed");

                break;
            default:
        }
    }

    private void getTime(String endTime) {
        // Ten years in milliseconds (1000 times 60 times 60 times 24 times 365), used as the
        // earliest selectable time before now.
        long tSaterYears = 1000L * 60 * 60 * 24 * 365 * 10;
        // 20 times 365 days in seconds is 630720000, which still fits in an int before the
        // multiply by 10000L makes it long, giving about 200 years after now as the latest
        // selectable time.
        long tenYears = 20 * 365 * 24 * 60 * 60 * 10000L;

        mDialogAll = new TimePickerDialog.Builder()
                .setType(Type.ALL)
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tSaterYears)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(Color.parseColor("#FFCB57"))
                .setWheelItemTextNormalColor(Color.parseColor("#333333"))
                .setWheelItemTextSelectorColor(Color.parseColor("#898989"))
                .setWheelItemTextSize(12)
                .build();

        // The fragment tag is the passed string, and onDateSet reads it back to know which field
        // the picked time belongs to.
        mDialogAll.show(getSupportFragmentManager(), endTime);
    }

    /**
     * Posts the demand with a loading dialog over the screen. Every response path, success or not,
     * and onFailure cancels that dialog, so it never stays open after the call ends.
     */
    private void save(String editUserAddress, String userName, String itemDescribe, String userPhone, String itemName, String editRequire, int itemNum,
                      double itemPrice, String region, String closedTimeText, String token, String itemUnit, int validTime) {
        LoadingDialog.show(ProcurementDemandActivity.this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.demandSave(editUserAddress, userName, itemDescribe, userPhone, itemName,
                editRequire, itemNum, itemPrice, region, closedTimeText, token, itemUnit, validTime);

        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    // Cancelled before reading the body so the dialog closes whichever result code
                    // follows.
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(ProcurementDemandActivity.this, body.getResult().getMessage());
                        // On a "200" code the server's message is shown and the screen closes; on
                        // every other code the user stays here with the form intact.
                        finish();

                    } else if (body.getResult().getCode().equals("-98")) {
                        // The "-98" code gets a fixed local message instead of the server's text;
                        // the screen stays open and no re-login is started here.
                        ToastUtils.showToast(ProcurementDemandActivity.this, "登录过期");

                    } else {
                        ToastUtils.showToast(ProcurementDemandActivity.this, body.getResult().getMessage());

                    }

                } else {
                    // A non-2xx HTTP status only removes the loading dialog and shows no message.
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
     * The dialog is created in initView, so this opens it, though it only has entries once the
     * first region request has come back.
     */
    private void getArea() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Only acts once a city has been chosen. The label joins province, city and county names
        // with no separator, and the county id becomes the region that submit sends.
        if (city != null) {
            textUserAddress.setText(province.name + city.name + county.name);
            region = county.id + "";
            dialog.dismiss();
        }

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

        // Only the time picker opened with the "closed" tag updates closedTime and the label,
        // which is shown as year, month, day, hour and minute.
        if (timePickerView.getTag().equals("closed")) {
            closedTime = millseconds;
            tvTime.setText(DateTimeUtil.getDateToString(millseconds, "yyyy-MM-dd HH:mm"));
        }
        long l = System.currentTimeMillis();
        // Compares with the clock at the moment of picking. A time at or before now shows a toast
        // and clears the label and the time.
        if (closedTime <= l) {
            ToastUtils.showToast(this, "收货时间必须大于当前时间");
            tvTime.setText(null);
            closedTime = 0;
        }

    }
}
