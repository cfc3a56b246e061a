/*
 * Shows the same four pages behind a radio-button bar and keeps a badge on the cart button with
 * the item count fetched from the server. initView starts the count request, binds the badge,
 * registers the buttons and opens the pager on the page given by the intent's "type" extra.
 * widgetClick maps a clicked button to a page, but the cart and profile buttons open the login
 * screen instead while the stored login flag is false. The count is fetched again after any
 * returned activity result and on each new intent, and the back key must be pressed twice within
 * two seconds to finish.
 */
package com.garravex.nft_client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.CartNumResult;
import com.garravex.nft_client.fragment.CircleFragment;
import com.garravex.nft_client.fragment.HomeFragment;
import com.garravex.nft_client.fragment.MineFragment;
import com.garravex.nft_client.fragment.ShoppingCartFragment;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.NoSrcollViewPage;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity2 extends BaseActivity2 {
    @BindView(R.id.ratingBar0)
    RadioButton ratingBar0;
    @BindView(R.id.ratingBar1)
    RadioButton ratingBar1;
    @BindView(R.id.ratingBar2)
    RadioButton ratingBar2;
    @BindView(R.id.ratingBar3)
    RadioButton ratingBar3;
    @BindView(R.id.btn_cart)
    Button btnCart;

    @BindView(R.id.no_srocllview_page)
    NoSrcollViewPage viewPager;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index of the last page reached through the buttons; the starting page is set by a local
     * variable in initView, not by this field.
     */
    private int type = 0;
    /**
     * Static so that the static CartNum can reach it; it holds the badge of the most recently
     * initialised instance.
     */
    private static Badge ratingBar2Badge;
    /**
     * True for two seconds after a first back press; a second press within that window finishes
     * the activity.
     */
    private boolean mIsExit;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main2;
    }

    @Override
    public void initView(final View view) {
        // The request is asynchronous and its callback comes on the main thread after initView
        // returns, so the badge created on the next line already exists when CartNum uses it.
        getCartNum();
        ratingBar2Badge = new QBadgeView(this).bindTarget(btnCart).setBadgeBackgroundColor(getResources().getColor(R.color.colorTextRed)).setBadgeGravity(Gravity.TOP | Gravity.END).setGravityOffset(10, 0, true);
        ratingBar0.setOnClickListener(this);
        ratingBar1.setOnClickListener(this);
        ratingBar2.setOnClickListener(this);
        ratingBar3.setOnClickListener(this);
        // Start page from the intent's "type" extra, 0 when absent; being a local, it leaves the
        // type field at 0.
        int type = getIntent().getIntExtra("type", 0);
        fragmentList.add(HomeFragment.newIntent());
        fragmentList.add(CircleFragment.newIntent());
        fragmentList.add(ShoppingCartFragment.newIntent());
        fragmentList.add(MineFragment.newIntent());
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With four pages, a limit of 4 keeps every page alive while another is shown, so
        // FragmentStatePagerAdapter never destroys and restores them on a switch.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(type, false);
        ratingBar0.setChecked(true);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Read on each click, so logging in or out elsewhere takes effect on the next press.
        boolean login = (boolean) SpUtils.get("isLogin", false);
        switch (v.getId()) {
            case R.id.ratingBar0:
                viewPager.setCurrentItem(0, false);
                type = 0;
                break;
            case R.id.ratingBar1:
                viewPager.setCurrentItem(1, false);
                type = 1;
                break;
            case R.id.ratingBar2:
                // Without the login flag, the pager and type stay as they were and the login
                // screen opens instead; its result only triggers a cart-count refresh.
                if (!login) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivityForResult(intent, 123);

                } else {
                    viewPager.setCurrentItem(2, false);
                    type = 2;
                }

                break;
            case R.id.ratingBar3:
                if (!login) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivityForResult(intent, 123);
                } else {
                    type = 3;
                    viewPager.setCurrentItem(3, false);
                }
                break;
        }
    }

    /**
     * Returns the very fragments built in initView, so list order is page order.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Lets code outside the button bar move the pager without a page animation.
     */
    public void setViewPager(int position) {
        viewPager.setCurrentItem(position, false);
        radioGroup.check(R.id.ratingBar1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returned result, not only code 123, so the badge picks up a fresh login.
        getCartNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Coming back through a new intent always returns to the first page and checks its button
        // so the bar matches.
        viewPager.setCurrentItem(0, false);
        radioGroup.check(R.id.ratingBar0);
        getCartNum();
    }

    private void getCartNum() {
        // Both callbacks cancel the dialog, so it closes alike on an HTTP error, a non-200 body or
        // a network failure.
        LoadingDialog.show(this);
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<CartNumResult> cartNumResultCall = service.cartNum(token);
        cartNumResultCall.enqueue(new Callback<CartNumResult>() {
            @Override
            public void onResponse(Call<CartNumResult> call, Response<CartNumResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    CartNumResult body = response.body();
                    // The server's own result code is compared as the string "200"; any other
                    // answer (such as after a logout) leaves CartNum to hide the badge.
                    if (body.getResult().getCode().equals("200")) {
                        CartNum(MainActivity2.this, body.getData().getTotalNum());
                    } else {
                        CartNum(MainActivity2.this, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<CartNumResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });

    }

    /**
     * Static so any code can update the badge; while the login flag is false the badge is hidden
     * whatever the number.
     */
    public static void CartNum(Activity mActivity, int Num) {
        boolean login = (boolean) SpUtils.get("isLogin", false);
        if (login != false) {
            ratingBar2Badge.setBadgeNumber(Num);
        } else {
            ratingBar2Badge.hide(true);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 0 s shows the toast and sets mIsExit, and a second press at 1.5
            // s finishes; had the second come at 2.5 s, the posted reset would already have
            // cleared the flag and the toast would show again.
            if (mIsExit) {

                finish();

            } else {

                ToastUtils.showToast(MainActivity2.this, "再按一次退出程序");

                mIsExit = true;

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {


                        mIsExit = false;

                    }

                }, 2000);
            }
            // Every back press is consumed here, so the default back handling never runs.
            return true;


        } else {
            flag = super.onKeyDown(keyCode, event);


        }
        return flag;

    }
}
