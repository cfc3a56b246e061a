package com.garravex.nft_client;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garravex.nft_client.activity.*;
import com.garravex.nft_client.adapter.HomeShopAdapter;
import com.garravex.nft_client.fragment.HomeShopFragment;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.x5webview.TencentBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class ScreensASmokeCheck extends AppTestBase {
    private static Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }
    private static String txt(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void all() throws Exception {
        // wrong password
        UserLoginActivity l = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(l, R.id.edit_phone, "13800000001");
        type(l, R.id.edit_password, "bad");
        click(l, R.id.btn_login);
        waitForToast("密码错误");
        type(l, R.id.edit_password, "123456");
        click(l, R.id.btn_login);
        waitFor(l::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(l).getResultCode());
        System.out.println("login " + SpUtils.get("token", "") + " " + SpUtils.get("clientId", 0) + " " + SpUtils.get("userName", "") + " " + SpUtils.get("isLogin", false));
        // forget
        UserLoginActivity l2 = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(l2, R.id.tv_forget_password);
        Intent f = Shadows.shadowOf(l2).getNextStartedActivity();
        System.out.println("forget -> " + f.getComponent().getShortClassName() + " " + f.getStringExtra("title"));
        ForgetPasswordSetNewActivity sn = Robolectric.buildActivity(ForgetPasswordSetNewActivity.class, in(ForgetPasswordSetNewActivity.class).putExtra("phone", "13800000002").putExtra("type", 1)).setup().get();
        type(sn, R.id.edit_password, "654321");
        type(sn, R.id.edit_confirm_password, "654320");
        click(sn, R.id.btn_submit);
        System.out.println("mismatch " + ShadowToast.getTextOfLatestToast());
        type(sn, R.id.edit_confirm_password, "654321");
        click(sn, R.id.btn_submit);
        waitForToast("请先验证手机号");
        // user info
        UserInfoActivity ui = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> txt(ui, R.id.tv_phone).length() > 0);
        System.out.println("info " + txt(ui, R.id.tv_name) + " " + txt(ui, R.id.tv_role) + " " + txt(ui, R.id.tv_phone) + " " + txt(ui, R.id.tv_address));
        click(ui, R.id.line_phone);
        Intent e = Shadows.shadowOf(ui).getNextStartedActivity();
        System.out.println("phone -> " + e.getComponent().getShortClassName() + " " + e.getIntExtra("type", 0) + " " + e.getStringExtra("value"));
        click(ui, R.id.line_password);
        e = Shadows.shadowOf(ui).getNextStartedActivity();
        ForgetPasswordActivity fp = Robolectric.buildActivity(ForgetPasswordActivity.class, e).setup().get();
        System.out.println("password -> " + txt(fp, R.id.title_name) + " " + txt(fp, R.id.edit_phone));
        // goods info
        GoodsInfoActivity g = Robolectric.buildActivity(GoodsInfoActivity.class, in(GoodsInfoActivity.class).putExtra("id", 1).putExtra("skuId", 0)).setup().get();
        Thread.sleep(500);
        waitFor(() -> txt(g, R.id.tv_name).length() > 0);
        System.out.println("goods " + txt(g, R.id.tv_name));
        RecyclerView pr = g.findViewById(R.id.recycler_view_promotion);
        System.out.println("promotions " + pr.getAdapter().getItemCount());
        g.setViewPager();
        assertEquals(2, ((ViewPager) g.findViewById(R.id.view_pager)).getCurrentItem());
        Thread.sleep(500);
        waitFor(() -> true);
        // images
        ImagesActivity im = Robolectric.buildActivity(ImagesActivity.class, in(ImagesActivity.class).putExtra("type", 1).putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList("http://a/1.png", "http://a/2.png", "http://a/3.png")))).setup().get();
        System.out.println("images " + txt(im, R.id.tv_index));
        TencentBrowserActivity b = Robolectric.buildActivity(TencentBrowserActivity.class, in(TencentBrowserActivity.class).putExtra("url", "about:blank")).setup().get();
        b.onBackPressed();
        System.out.println("browser finishing " + b.isFinishing());
        AgricultureQuestionAndAnswerActivity qa = Robolectric.buildActivity(AgricultureQuestionAndAnswerActivity.class).setup().get();
        Thread.sleep(800);
        waitFor(() -> true);
        System.out.println("qa " + txt(qa, R.id.tv_title));
        android.support.v4.app.FragmentActivity fa = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        fa.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeShopFragment.newIntent()).commitNow();
        waitFor(() -> { RecyclerView rv = fa.findViewById(R.id.recycler_view); return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1; });
        RecyclerView rv = fa.findViewById(R.id.recycler_view);
        rv.measure(1000, 2000); rv.layout(0, 0, 1000, 2000);
        System.out.println("shops " + rv.getAdapter().getItemCount() + " " + ((TextView) rv.getChildAt(0).findViewById(R.id.tv_shop_name)).getText() + " " + ((TextView) rv.getChildAt(0).findViewById(R.id.tv_num)).getText());
        // publish
        MyCirclePublishActivity p = Robolectric.buildActivity(MyCirclePublishActivity.class).setup().get();
        type(p, R.id.edit_content, "今天下雨");
        click(p, R.id.tv_release);
        waitFor(p::isFinishing);
        System.out.println("publish " + Shadows.shadowOf(p).getResultCode() + " " + ShadowToast.getTextOfLatestToast());
        // logout
        click(ui, R.id.btn_logout);
        waitFor(ui::isFinishing);
        System.out.println("logout " + SpUtils.get("isLogin", true) + " '" + SpUtils.get("token", "x") + "' " + Shadows.shadowOf(ui).getNextStartedActivity());
    }
}
