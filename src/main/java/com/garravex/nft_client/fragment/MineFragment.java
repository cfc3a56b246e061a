/*
 * Shows the signed-in user's profile, collection counts and order badges, and sends each tapped
 * entry to its screen. lazyLoad runs initView, which makes this fragment the click listener for
 * every entry and attaches three badges to the order tabs. The profile and order counts are
 * fetched again when the created fragment becomes visible or when any screen started for a result
 * comes back. Both fetches happen only while the stored isLogin flag is true, and both send the
 * stored token. Most entries are opened for a result, so closing them triggers that refresh
 * through onActivityResult.
 */
package com.garravex.nft_client.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyAddressListActivity;
import com.garravex.nft_client.activity.MyAfterSaleRefundActivity;
import com.garravex.nft_client.activity.MyCollectQuestionAndInformationActivity;
import com.garravex.nft_client.activity.MyCollectShopActivity;
import com.garravex.nft_client.activity.MyCouponListActivity;
import com.garravex.nft_client.activity.MyDemandListActivity;
import com.garravex.nft_client.activity.MyMessageActivity;
import com.garravex.nft_client.activity.MyOrderListActivity;
import com.garravex.nft_client.activity.UserInfoActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.bean.MineDataResult;
import com.garravex.nft_client.bean.OrderNumResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.img_next)
    ImageView imgNext;
    @BindView(R.id.tv_wait_payment)
    TextView tvWaitPayment;
    @BindView(R.id.tv_have_paid)
    TextView tvHavePaid;
    @BindView(R.id.tv_wait_goods)
    TextView tvWaitGoods;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_look_all)
    TextView tvLookAll;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.tv_clinch_a_deal)
    TextView tvClinchADeal;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.line_goods)
    LinearLayout lineGoods;
    @BindView(R.id.line_shop)
    LinearLayout lineShop;
    @BindView(R.id.line_question)
    LinearLayout lineQuestion;
    @BindView(R.id.line_information)
    LinearLayout lineInformation;
    Unbinder unbinder;
    @BindView(R.id.img_portrait)
    CircleImageView imgPortrait;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.tv_shop_num)
    TextView tvShopNum;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_questions_num)
    TextView tvQuestionsNum;
    @BindView(R.id.tv_information_num)
    TextView tvInformationNum;
    Unbinder unbinderAlt;
    /**
     * The three order badges are created in initView and filled by getOrderNum, so initView has to
     * run before any order counts arrive.
     */
    private Badge waitPayBadge;
    private Badge havePaidBadge;
    private Badge waitGoodsBadge;

    /**
     * Builds the fragment with an empty arguments bundle; nothing in this class reads it.
     */
    public static Fragment newIntent() {
        Bundle mBundle = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Called once from lazyLoad. Every entry shares this fragment as its listener, and onClick
     * tells them apart by view id.
     */
    private void initView() {
        imgNext.setOnClickListener(this);
        tvWaitPayment.setOnClickListener(this);
        tvHavePaid.setOnClickListener(this);
        tvWaitGoods.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        tvLookAll.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        tvClinchADeal.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        lineShop.setOnClickListener(this);
        lineGoods.setOnClickListener(this);
        lineQuestion.setOnClickListener(this);
        lineInformation.setOnClickListener(this);
        // Each badge is bound to its order tab and set to 0. It is drawn in the red text color at
        // the top end of the tab, with a small offset.
        waitPayBadge = new QBadgeView(getContext()).bindTarget(tvWaitPayment).setBadgeNumber(0)
                .setBadgeBackgroundColor(getActivity().getResources().getColor(R.color.colorTextRed))
                .setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(5, -3, true);
        havePaidBadge = new QBadgeView(getContext()).bindTarget(tvHavePaid).setBadgeNumber(0)
                .setBadgeBackgroundColor(getActivity().getResources().getColor(R.color.colorTextRed))
                .setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(5, -3, true);
        waitGoodsBadge = new QBadgeView(getContext()).bindTarget(tvWaitGoods).setBadgeNumber(0)
                .setBadgeBackgroundColor(getActivity().getResources().getColor(R.color.colorTextRed))
                .setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(5, -3, true);
    }

    /**
     * Loads the profile data with the stored token. The loading dialog is shown first and
     * cancelled on every outcome: success, HTTP error and network failure. An answer that comes
     * after the page went away is dropped.
     */
    private void getdata() {
        // Shown before the request; the callbacks below cancel it on their paths.
        LoadingDialog.show(getActivity());
        // An empty string is sent when no token is stored.
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MineDataResult> mineDataResultCall = service.mineData(token);
        mineDataResultCall.enqueue(new Callback<MineDataResult>() {
            @Override
            public void onResponse(Call<MineDataResult> call, Response<MineDataResult> response) {
                if (getActivity() == null) return; // the page went away while it was asked
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    MineDataResult body = response.body();
                    // Code "200" fills the header. "-98" shows a fixed toast in place of the
                    // server's message, and any other code shows the message the server sent.
                    if (body.getResult().getCode().equals("200")) {
                        setData(body.getData());
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    // An HTTP error only closes the dialog. No toast is shown and the header keeps
                    // its previous values.
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<MineDataResult> call, Throwable t) {
                // A network failure also only closes the dialog and leaves the page as it was.
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Fills the header from the profile data. Glide loads the portrait from a fixed address prefix
     * plus the returned path, and falls back to an error drawable. The counts become strings by
     * appending an empty string, so a numeric getter is not taken as a resource id.
     */
    private void setData(MineDataResult.Data data) {
        Glide.with(getActivity()).load("http://img.media.example/" + data.getHeadPortrait()).error(R.drawable.err).into(imgPortrait);
        tvName.setText(data.getRealName());
        // Role text is set only for type 1 or 2; any other type leaves whatever the view already
        // showed.
        if (data.getType() == 1) {
            tvRole.setText("现代农户");
        } else if (data.getType() == 2) {
            tvRole.setText("农技员");
        }
        tvShopNum.setText(data.getShopNum() + "");
        tvGoodsNum.setText(data.getItemNum() + "");
        tvQuestionsNum.setText(data.getQuestionNum() + "");
        tvInformationNum.setText(data.getArticleNum() + "");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void lazyLoad() {
        initView();
    }

    @Override
    public void onClick(View v) {
        // Order entries open MyOrderListActivity with type 0 for the full list and 1 to 4 for each
        // tab. Demand entries open MyDemandListActivity with types 0 to 3. Collection entries use
        // request code 206 with type 0 or 1, and the others use 128. onActivityResult refreshes
        // the same way for either code.
        switch (v.getId()) {
            case R.id.img_next:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_wait_payment:
                //待付款
                intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_have_paid:
                intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_wait_goods:
                intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_complete:
                intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type", 4);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_look_all:
                intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_message:
                intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_service:
                // The service entry needs a login. Without one it opens the login screen with
                // startActivity, so no result comes back to refresh this page; with one it shows a
                // dialog holding the number and a call button.
                boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                if (!isLogin) {
                    Intent intent1 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent1);
                } else {
                    // The dialog uses a custom layout, and the number is written into its message
                    // view before the dialog is shown.
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_red, null);
                    final TextView tm = (TextView) layout.findViewById(R.id.dialog_red_message);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    tm.setText("4000000000");
                    builder.setView(layout);
                    builder.setPositiveButton("拨打",
                            new DialogInterface.OnClickListener() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // CALL_PHONE is asked for at run time, only when the call
                                    // button is pressed. The call starts when the permission is
                                    // granted, and otherwise a toast is shown.
                                    new RxPermissions(getActivity())
                                            .requestEach(Manifest.permission.CALL_PHONE)
                                            .subscribe(new Action1<Permission>() {
                                                @Override
                                                public void call(Permission permission) {
                                                    if (permission.granted) {
                                                        // ACTION_CALL dials at once rather than opening the
                                                        // dialer, which is why the granted permission is
                                                        // checked just before it.
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                                                        startActivity(intent);
                                                    } else {
                                                        ToastUtils.showToast(getContext(), "您没有授权该权限，请在设置中打开授权");
                                                    }
                                                }
                                            });

                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only closes the dialog and starts nothing.
                                    dialog.cancel();
                                }
                            }).show();
                }
                break;
            case R.id.tv_all:
                intent = new Intent(getActivity(), MyDemandListActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_release:
                intent = new Intent(getActivity(), MyDemandListActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_clinch_a_deal:
                intent = new Intent(getActivity(), MyDemandListActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_cancel:
                intent = new Intent(getActivity(), MyDemandListActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_refund:
                intent = new Intent(getActivity(), MyAfterSaleRefundActivity.class);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_coupon:
                intent = new Intent(getActivity(), MyCouponListActivity.class);
                startActivityForResult(intent, 128);
                break;
            case R.id.tv_address:
                intent = new Intent(getActivity(), MyAddressListActivity.class);
                startActivityForResult(intent, 128);
                break;
            case R.id.line_shop:
                intent = new Intent(getActivity(), MyCollectShopActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 206);
                break;
            case R.id.line_goods:
                intent = new Intent(getActivity(), MyCollectShopActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 206);
                break;
            case R.id.line_question:
                intent = new Intent(getActivity(), MyCollectQuestionAndInformationActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 206);
                break;
            case R.id.line_information:
                intent = new Intent(getActivity(), MyCollectQuestionAndInformationActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 206);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored: any screen coming back refreshes the profile and
        // order counts, but only while the login flag is set.
        boolean login = (boolean) SpUtils.get("isLogin", false);
        if (login) {
            getdata();
            getOrderNum();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same refresh as onActivityResult, run when the created fragment is shown again.
        if (isCreated && isVisibleToUser) {
            boolean login = (boolean) SpUtils.get("isLogin", false);
            if (login) {
                getdata();
                getOrderNum();
            }
        }
    }

    /**
     * Fetches order counts with the stored token. On a "200" code it sets the three badges from
     * the unpaid, paid and unreceived counts. Any other code, an HTTP error or a network failure
     * leaves the badges as they were.
     */
    private void getOrderNum() {
        //获取订单个数
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderNumResult> orderNumResultCall = service.orderNum(token);
        orderNumResultCall.enqueue(new Callback<OrderNumResult>() {
            @Override
            public void onResponse(Call<OrderNumResult> call, Response<OrderNumResult> response) {
                if (response.isSuccessful()) {
                    OrderNumResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        waitPayBadge.setBadgeNumber(body.getData().getUnpayNum());
                        havePaidBadge.setBadgeNumber(body.getData().getPayNum());
                        waitGoodsBadge.setBadgeNumber(body.getData().getUnreceiveNum());
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderNumResult> call, Throwable t) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * Set in onCreate; until then setUserVisibleHint fetches nothing.
     */
    protected boolean isCreated = false;


}
