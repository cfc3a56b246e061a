/*
 * Collects a consignee name, phone, region and street address, then sends them to the server as a
 * new address or an edited one. initView reads the token, the mode and the address id. It wires
 * the bottom region dialog to RegionProvider and, when editing, prefills the form through
 * getAddressInfo. The region field holds a county id, set either by that prefill or by
 * onAddressSelected, and widgetClick refuses to save while it is empty. save picks redactSave or
 * addressSave by mode and closes the screen with RESULT_OK only when the server code is "200".
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.AddressInfoResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.RegionResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.MobileUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.MyBottomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds ("type" 1) or edits ("type" 2 with "id") a delivery address. The region is picked in the
 * same bottom selector as AlterAddressActivity, fed level by level from getRegion.
 */
public class AddAddressActivity extends BaseActivity2 implements OnAddressSelectedListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.edit_address)
    EditText editAddress;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Built once in initView and shown again on each tap of the area row.
     */
    private MyBottomDialog dialog;
    /**
     * Read once from SpUtils in initView; it is an empty string when nothing is stored under
     * "token", and it is sent as is with every request.
     */
    private String token;
    /**
     * 1 adds a new address (also the value when the extra is missing); 2 edits the address named
     * by id.
     */
    private int type;
    /**
     * Server id of the address being edited; 0 when the extra is missing, and it is only sent in
     * mode 2.
     */
    private int id;
    /**
     * The picked county id as a string; empty until a region is picked or loaded.
     */
    private String region = "";

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView(View view) {
        token = (String) SpUtils.get("token", "");
        type = getIntent().getIntExtra("type", 1);
        id = getIntent().getIntExtra("id", 0);
        imgBack.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        dialog = new MyBottomDialog(this);
        dialog.setOnAddressSelectedListener(this);
        dialog.setSelectorDAta(new RegionProvider());
        // Only edit mode fetches the stored address; add mode starts with an empty form and an
        // empty region.
        if (type == 2) {
            tvTitle.setText("编辑收货地址");
            getAddressInfo();
        } else {
            tvTitle.setText("新增收货地址");
        }
    }

    /**
     * Fills the form from the server copy of address id. The region id is copied too, so saving
     * without reopening the selector keeps the old county. A non-200 code only shows the server
     * message. A failed call or a non-2xx HTTP status just hides the loading dialog and leaves the
     * form empty.
     */
    private void getAddressInfo() {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<AddressInfoResult> addressInfoResultCall = service.getAddressInfo(id, token);
        addressInfoResultCall.enqueue(new Callback<AddressInfoResult>() {
            @Override
            public void onResponse(Call<AddressInfoResult> call, Response<AddressInfoResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    AddressInfoResult body = response.body();
                    // Result codes come back as strings, so "200" is compared with equals.
                    if (body.getResult().getCode().equals("200")) {
                        AddressInfoResult.Data data = body.getData();
                        editName.setText(data.getConsignee());
                        editPhone.setText(data.getMob());
                        tvArea.setText(data.getRegionName());
                        editAddress.setText(data.getAddress());
                        // Example: isDefault 1 ticks the box; 2 or any other value leaves it
                        // unticked.
                        checkbox.setChecked(data.getIsDefault() == 1);
                        region = data.getRegion();
                    } else {
                        ToastUtils.showToast(AddAddressActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<AddressInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Sends the form, whose inputs widgetClick has already checked. Edit mode passes id through
     * redactSave, and add mode leaves it out. The server message is shown whatever the code, and
     * only code "200" ends the screen with RESULT_OK for the caller.
     */
    private void save(String name, String phone, String address) {
        // isDefault is 1 for the default address and 2 otherwise, as MyAddressListAdapter reads it.
        int isDefault = checkbox.isChecked() ? 1 : 2;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> saveCall = type == 2
                ? service.redactSave(address, name, id, isDefault, phone, region, token)
                : service.addressSave(address, name, isDefault, phone, region, token);
        // Both callbacks cancel this dialog, whether the call succeeds or fails.
        LoadingDialog.show(this);
        saveCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    ToastUtils.showToast(AddAddressActivity.this, body.getResult().getMessage());
                    if (body.getResult().getCode().equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_area:
                dialog.show();
                break;
            case R.id.btn_save:
                // The checks below run in order and stop at the first failure, so only one toast
                // shows: name, phone format through MobileUtils, picked region, then street
                // address. All three texts are trimmed first, so input made only of spaces counts
                // as empty.
                String name = editName.getText().toString().trim();
                String phone = editPhone.getText().toString().trim();
                String address = editAddress.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showToast(this, "请输入收货人");
                } else if (!MobileUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                } else if (region.isEmpty()) {
                    ToastUtils.showToast(this, "请选择区域");
                } else if (address.isEmpty()) {
                    ToastUtils.showToast(this, "请输入详细地址");
                } else {
                    save(name, phone, address);
                }
                break;
        }
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // The selector can call back with a partial pick. Only a pick that reached the county
        // level fills the area text and region, and only such a pick closes the dialog.
        if (city != null && county != null) {
            // Example: province A, city B and county C show "ABC" with no separators, and region
            // becomes C's id as text.
            tvArea.setText(province.name + city.name + county.name);
            region = county.id + "";
            dialog.dismiss();
        }
    }

    /**
     * Each level is the getRegion children of the level above ("0" for provinces). Streets are
     * not used, so the selector stops at counties.
     */
    private class RegionProvider implements AddressProvider {
        @Override
        public void provideProvinces(AddressReceiver<Province> addressReceiver) {
            // Provinces are requested as the children of parent id 0.
            load(0, 0, addressReceiver);
        }

        @Override
        public void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver) {
            load(1, provinceId, addressReceiver);
        }

        @Override
        public void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver) {
            load(2, cityId, addressReceiver);
        }

        @Override
        public void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver) {
            addressReceiver.send(null);
        }

        /**
         * Fetches the children of parentId and turns them into the selector's model type for the
         * level: 0 gives provinces, 1 gives cities, and 2 (or any other value) gives counties.
         * Cities and counties keep parentId as their parent link. On a failed call, a non-2xx
         * status or a non-200 code, the receiver is never called for that request.
         */
        @SuppressWarnings("unchecked")
        private void load(final int level, final int parentId, final AddressReceiver receiver) {
            HttpServices service = ServiceGenerator.createService(HttpServices.class);
            service.getRegion(parentId + "").enqueue(new Callback<RegionResult>() {
                @Override
                public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                    if (response.isSuccessful() && response.body().getResult().getCode().equals("200")) {
                        List list = new ArrayList();
                        for (RegionResult.DataBean bean : response.body().getData()) {
                            // Region ids arrive as strings and are parsed into the int ids the
                            // selector model uses.
                            int regionId = Integer.parseInt(bean.getId());
                            if (level == 0) {
                                Province province = new Province();
                                province.id = regionId;
                                province.name = bean.getName();
                                list.add(province);
                            } else if (level == 1) {
                                City city = new City();
                                city.province_id = parentId;
                                city.id = regionId;
                                city.name = bean.getName();
                                list.add(city);
                            } else {
                                County county = new County();
                                county.city_id = parentId;
                                county.id = regionId;
                                county.name = bean.getName();
                                list.add(county);
                            }
                        }
                        receiver.send(list);
                    }
                }

                @Override
                public void onFailure(Call<RegionResult> call, Throwable t) {

                }
            });
        }
    }
}
