/*
 * Shows a shop's introduction page in an X5 web view. When the fragment first loads, it turns on
 * hardware acceleration for the host window, then opens a page URL built from the company id in
 * the arguments and the saved token. The web view is destroyed when the fragment is destroyed.
 */
package com.garravex.nft_client.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.x5webview.X5WebView;

public class ShopIntroduceFragment extends BaseFragment{

    @BindView(R.id.x5_webview)
    X5WebView mX5WebView;

    @Override
    protected int setContentView() {
        return R.layout.fragment_shop_introduce;
    }

    /**
     * Stores the company id that initView reads back from the arguments.
     */
    public static Fragment newIntent(int companyId){
        Bundle bundle = new Bundle();
        bundle.putInt("companyId",companyId);
        ShopIntroduceFragment fragment = new ShopIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        initHardwareAccelerate();
        initView();
    }

    private void initView() {
        int companyId = getArguments().getInt("companyId");
        // Read at load time; an empty string is used when no token is saved.
        String token = (String) SpUtils.get("token", "");

        mX5WebView.loadUrl("https://nft.example/nft/farmers/company_details.html?companyId="+companyId+"&token="+token);
        // Logs the URL without the token part.
        Log.e("--->", "https://nft.example/nft/farmers/company_details.html?companyId="+companyId);
    }

    /**
     * 开启硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed. Any exception is swallowed, and the
            // window flag is then left unset.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Null-checked because the view may never have been bound. It is destroyed before the
        // superclass teardown.
        if (mX5WebView != null) {
            mX5WebView.destroy();
        }
        super.onDestroy();
    }

}
