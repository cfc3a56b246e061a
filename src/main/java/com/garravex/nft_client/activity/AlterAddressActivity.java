/*
 * Lets the user pick a region in a cascading bottom-dialog selector and type a detailed address,
 * then submits both with the stored token. initView fetches the top-level regions with parent id
 * "0". When they arrive, getAreaData installs an AddressProvider whose province list comes from
 * that cached data, while cities and counties are fetched for each selected parent id.
 * onAddressSelected stores the chosen county id in region, and widgetClick requires it before
 * calling updateRegion. On a "200" result the message is shown and the screen finishes.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.RegionResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.AlignTextView;
import com.garravex.nft_client.view.MyBottomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlterAddressActivity extends BaseActivity2 implements OnAddressSelectedListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    AlignTextView tvName;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.edit_address)
    EditText editAddress;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Created in initView. getAreaData feeds it the address provider, and getArea shows it.
     */
    private MyBottomDialog dialog;
    /**
     * Holds the top-level region list. getAreaData replaces it with the response list, and
     * provideProvinces reads it.
     */
    private List<RegionResult.DataBean> oneData = new ArrayList<>();
    /**
     * Holds the selected county id as a string. It stays empty until onAddressSelected sets it,
     * and widgetClick refuses to submit while it is empty.
     */
    private String region = "";
    private String token;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_alter_address;
    }

    @Override
    public void initView(final View view) {
        // The request is sent before dialog is assigned two lines below. getAreaData uses dialog
        // when the response arrives, so it relies on the response coming back after initView
        // finishes.
        getRegion("0");
        token = (String) SpUtils.get("token", "");
        dialog = new MyBottomDialog(this);
        dialog.setOnAddressSelectedListener(this);
        imgBack.setOnClickListener(this);
        tvArea.setOnClickListener(this);

        btnNext.setOnClickListener(this);

    }

    /**
     * Fetches the regions under the given id. "0" gives the top level, and the provider passes a
     * province or city id to get the next level down.
     */
    private void getRegion(String id) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<RegionResult> region = service.getRegion(id);
        region.enqueue(new Callback<RegionResult>() {
            @Override
            public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                if (response.isSuccessful()) {
                    RegionResult body = response.body();
                    // On a non-"200" result, getAreaData is never called and the selector gets no
                    // provider.
                    if (body.getResult().getCode().equals("200")) {
                        List<RegionResult.DataBean> data = body.getData();
                        //获取地区数据
                        getAreaData(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegionResult> call, Throwable t) {

            }
        });
    }


    private void getAreaData(List<RegionResult.DataBean> data) {

        oneData = data;
        // Only the province level comes from cached data; each deeper level triggers a new request
        // when the selector asks for it.
        dialog.setSelectorDAta(new AddressProvider() {
            @Override
            public void provideProvinces(AddressReceiver<Province> addressReceiver) {
                List<Province> list = new ArrayList<>();
                for (int i = 0; i < oneData.size(); i++) {
                    RegionResult.DataBean dataBean = oneData.get(i);
                    Province province = new Province();
                    // Ids arrive as strings and are parsed to int. For example "110000" becomes
                    // 110000, while a non-numeric id throws NumberFormatException.
                    province.id = Integer.parseInt(dataBean.getId());
                    province.name = dataBean.getName();
                    list.add(province);
                }
                addressReceiver.send(list);
            }

            @Override
            public void provideCitiesWith(int province_id, AddressReceiver<City> addressReceiver) {

                HttpServices service = ServiceGenerator.createService(HttpServices.class);
                // The int id is turned back into a string for the request, so 110000 is sent as
                // "110000".
                Call<RegionResult> region = service.getRegion(province_id + "");
                region.enqueue(new Callback<RegionResult>() {
                    @Override
                    public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                        if (response.isSuccessful()) {
                            RegionResult body = response.body();
                            if (body.getResult().getCode().equals("200")) {
                                List<City> list = new ArrayList<>();
                                List<RegionResult.DataBean> twoData = body.getData();
                                for (int i = 0; i < twoData.size(); i++) {
                                    RegionResult.DataBean dataBean = twoData.get(i);
                                    City city = new City();
                                    // Each city keeps the province id it was fetched for, which
                                    // links the two levels.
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
            public void provideCountiesWith(int cityid, AddressReceiver<County> addressReceiver) {
                HttpServices service = ServiceGenerator.createService(HttpServices.class);
                Call<RegionResult> region = service.getRegion(cityid + "");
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
                                    // Each county keeps its parent city id, just as cities keep
                                    // province_id.
                                    county.city_id = cityid;
                                    county.id = Integer.parseInt(dataBean.getId());
                                    county.name = dataBean.getName();
                                    list.add(county);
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
            public void provideStreetsWith(int streetId, final AddressReceiver<Street> addressReceiver) {
                // No street entries are ever built. The receiver gets null right away and again
                // after a "200" response.
                addressReceiver.send(null);

                HttpServices service = ServiceGenerator.createService(HttpServices.class);
                Call<RegionResult> region = service.getRegion(streetId + "");
                region.enqueue(new Callback<RegionResult>() {
                    @Override
                    public void onResponse(Call<RegionResult> call, Response<RegionResult> response) {
                        if (response.isSuccessful()) {
                            RegionResult body = response.body();
                            if (body.getResult().getCode().equals("200")) {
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


    /**
     * The null check covers a tap arriving before initView has created the dialog.
     */
    private void getArea() {
        if (dialog != null)
            dialog.show();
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
                getArea();
                break;
            case R.id.btn_next:
                String trim = editAddress.getText().toString().trim();

                // The region is checked before the address text, so when both are empty only the
                // region toast appears.
                if (region.isEmpty()) {
                    ToastUtils.showToast(this, "请选择区域");
                    break;
                }
                if (trim.isEmpty()) {
                    ToastUtils.showToast(this, "请输入详细地址");
                    break;
                }
                //修改地区地址
                updateRegion(region, trim, token);
                break;
        }
    }

    /**
     * The values are passed to undateRegion in the order address text, region id, token.
     */
    private void updateRegion(String region, String trim, String token) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.undateRegion(trim, region, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();

                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(AlterAddressActivity.this, body.getResult().getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(AlterAddressActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {

        // The area text and region are only updated when a city is present. The names are joined
        // with no separator, and a county id of 110101 is stored as "110101".
        if (city != null) {
            tvArea.setText(province.name + city.name + county.name);
            region = county.id + "";
            // The dialog is dismissed only on this path, so a selection without a city leaves it
            // open.
            dialog.dismiss();
        }
    }
}
