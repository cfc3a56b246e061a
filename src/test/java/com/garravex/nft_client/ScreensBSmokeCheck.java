package com.garravex.nft_client;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garravex.nft_client.activity.*;
import com.garravex.nft_client.bean.LoginDataResult;
import com.garravex.nft_client.fragment.MyCouponListFragment;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import chihane.jdaddressselector.model.*;

import static org.junit.Assert.*;

public class ScreensBSmokeCheck extends AppTestBase {
    private void login() throws Exception {
        LoginDataResult r = ServiceGenerator.createService(HttpServices.class).getLogin("123456", "13800000001", "").execute().body();
        SpUtils.put("token", r.getData().getToken());
        SpUtils.put("isLogin", true);
    }

    private static Intent in(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    private static String txt(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void all() throws Exception {
        login();
        // orders, tab 2 = paid
        Activity orders = Robolectric.buildActivity(MyOrderListActivity.class, in(MyOrderListActivity.class).putExtra("type", 2)).setup().get();
        ViewPager vp = orders.findViewById(R.id.view_pager);
        assertEquals(2, vp.getCurrentItem());
        Thread.sleep(1500);
        waitFor(() -> true);
        for (android.support.v4.app.Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            RecyclerView rv = f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
            System.out.println("frag " + f.getArguments() + " vis=" + f.getUserVisibleHint() + " view=" + (f.getView() != null) + " ad=" + (rv == null ? null : rv.getAdapter()) + " n=" + (rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " kids=" + (rv == null ? -1 : rv.getChildCount()) + " h=" + (rv == null ? -1 : rv.getHeight()));
        }
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint() && f.getView() != null) {
                    RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
                    TextView t = f.getView().findViewById(R.id.tv_code);
                    if (rv.getAdapter() != null && t != null) { System.out.println("order row " + t.getText()); return true; }
                }
            }
            return false;
        });
        System.out.println("orders ok " + firstCode(orders));
        for (Class<?> c : new Class<?>[]{MyAfterSaleRefundActivity.class, MyDemandListActivity.class, MyCollectShopActivity.class, MyCollectQuestionAndInformationActivity.class}) {
            Activity a = Robolectric.buildActivity((Class<Activity>) c, in(c).putExtra("type", 1)).setup().get();
            assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
            Thread.sleep(700);
            waitFor(() -> true);
            System.out.println(c.getSimpleName() + " ok " + txt(a, R.id.tv_title));
        }
        // refund apply
        Activity d = Robolectric.buildActivity(OrderApplicationForDrawbackActivity.class, in(OrderApplicationForDrawbackActivity.class).putExtra("orderId", 1).putExtra("orderCode", "NO2026000001")).setup().get();
        RecyclerView rr = d.findViewById(R.id.recycler_view);
        waitFor(() -> rr.getAdapter().getItemCount() > 0);
        click(d, R.id.btn_submit);
        assertEquals("请选择退款原因", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        rr.measure(1000, 2000); rr.layout(0, 0, 1000, 2000);
        rr.getChildAt(0).performClick();
        type(d, R.id.edit_note, "不要了");
        click(d, R.id.btn_submit);
        waitFor(d::isFinishing);
        Intent next = Shadows.shadowOf(d).getNextStartedActivity();
        System.out.println("refund -> " + next.getComponent().getShortClassName() + " id=" + next.getIntExtra("id", 0) + " type=" + next.getIntExtra("type", 0) + " result=" + Shadows.shadowOf(d).getResultCode());
        Activity info = Robolectric.buildActivity(MyRefundInfoActivity.class, in(MyRefundInfoActivity.class).putExtra("id", next.getIntExtra("id", 0))).setup().get();
        waitFor(() -> txt(info, R.id.tv_type).length() > 0);
        System.out.println("info " + txt(info, R.id.tv_type) + " | " + txt(info, R.id.tv_content) + " | " + txt(info, R.id.tv_price) + " | " + txt(info, R.id.tv_note));
        // address add
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, in(AddAddressActivity.class).putExtra("type", 1)).setup().get();
        type(add, R.id.edit_name, "赵六");
        type(add, R.id.edit_phone, "13900000009");
        type(add, R.id.edit_address, "一号");
        Province p = new Province(); p.id = 1; p.name = "山东省";
        City ci = new City(); ci.id = 11; ci.name = "X市";
        County co = new County(); co.id = 111; co.name = "Y县";
        add.onAddressSelected(p, ci, co, null);
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);
        System.out.println("add result " + Shadows.shadowOf(add).getResultCode() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, in(AddAddressActivity.class).putExtra("type", 2).putExtra("id", 1)).setup().get();
        waitFor(() -> txt(edit, R.id.edit_name).length() > 0);
        System.out.println("edit " + txt(edit, R.id.tv_title) + " " + txt(edit, R.id.edit_name) + " " + txt(edit, R.id.tv_area));
        click(edit, R.id.tv_area);
        waitFor(() -> true);
        // coupon fragment
        FragmentActivity fa = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        fa.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyCouponListFragment.newIntent()).commitNow();
        Thread.sleep(500);
        waitFor(() -> true);
        System.out.println("coupon fragment ok");
    }

    private static RecyclerView findRv(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    private static String firstCode(Activity a) {
        TextView t = a.findViewById(R.id.tv_code);
        return t == null ? "" : t.getText().toString();
    }
}
