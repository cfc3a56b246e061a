/*
 * Tests the coupon screens. It covers the coupon list's three status tabs with their counts and
 * using an unused coupon to open its shop. It also covers the paged coupon screen whose fragments
 * are keyed by a status argument, and a coupon taken in a shop showing up as unused. Once loaded,
 * each tab's text carries that status's count in parentheses, so waiting on a tab's text also
 * waits for its list.
 */
package com.garravex.nft_client.mine;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyCouponActivity;
import com.garravex.nft_client.activity.MyCouponListActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.fragment.MyCouponListFragment;
import com.garravex.nft_client.fragment.ShopHomeFragment;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponsTest extends MineTestBase {
    /**
     * Both helpers assume the activity has a TabLayout with id layout_tab and a tab at the given
     * position.
     */
    private static void selectTab(android.app.Activity a, int position) {
        ((TabLayout) a.findViewById(R.id.layout_tab)).getTabAt(position).select();
    }

    private static String tabText(android.app.Activity a, int position) {
        return ((TabLayout) a.findViewById(R.id.layout_tab)).getTabAt(position).getText().toString();
    }

    @Test
    public void couponListShowsEachStatusAndUsesACouponInItsShop() {
        login("13800000009");
        MyCouponListActivity a = start(MyCouponListActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> tabText(a, 0).equals("未使用(1)"));
        assertEquals(Collections.singletonList("金犁农机"), rows(rv, R.id.tv_company_name));
        assertEquals("满1500.0可用", rows(rv, R.id.tv_fullPrice).get(0));
        // The use action on an unused coupon opens the shop the coupon belongs to, here id 3.
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_use).performClick());
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(3, shop.getIntExtra("id", 0));

        // The same RecyclerView shows the list of whichever tab is selected.
        selectTab(a, 1);
        waitFor(() -> tabText(a, 1).equals("已使用(1)"));
        assertEquals(Collections.singletonList("绿田农资"), rows(rv, R.id.tv_company_name));
        selectTab(a, 2);
        waitFor(() -> tabText(a, 2).equals("已过期(1)"));
        assertEquals(Collections.singletonList("金犁农机"), rows(rv, R.id.tv_company_name));
        assertEquals("满100.0可用", rows(rv, R.id.tv_fullPrice).get(0));
    }

    @Test
    public void couponPagesListTheirStatus() {
        login("13800000009");
        MyCouponActivity a = start(MyCouponActivity.class, new Intent());
        // First waits for the default page to show the unused coupon.
        waitFor(() -> rows(list(fragment(a, MyCouponListFragment.class)), R.id.tv_fullPrice)
                .equals(Collections.singletonList("满1500.0可用")));
        selectTab(a, 2);
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                // The fragment shown for tab 2 carries status 0 in its arguments. Only the visible
                // one is checked, and the wait goes on until it shows the expired coupon.
                if (f.getArguments().getInt("status") == 0 && f.getUserVisibleHint()) {
                    return rows(list(f), R.id.tv_fullPrice).equals(Collections.singletonList("满100.0可用"));
                }
            }
            return false;
        });
    }

    @Test
    public void couponTakenInAShopShowsUpAsUnused() {
        // A separate user is used, so this coupon has not been taken before.
        login("13800000091");
        ShopActivity shop = start(ShopActivity.class, new Intent().putExtra("id", 1));
        waitFor(() -> shop.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShopHomeFragment));
        ShopHomeFragment home = fragment(shop, ShopHomeFragment.class);
        RecyclerView coupons = laidOut(home.getView().findViewById(R.id.coupon_recycler_view));
        // laidOut binds the coupon list, and this shop offers one coupon.
        waitFor(() -> coupons.getChildCount() == 1);
        assertTrue(coupons.getChildAt(0).findViewById(R.id.tv_get_coupon).performClick());
        waitForToast("领取成功");
        assertTrue(coupons.getChildAt(0).findViewById(R.id.tv_get_coupon).performClick());
        // Taking the same coupon a second time is refused with a different toast.
        waitForToast("您已领取过该优惠券");

        MyCouponListActivity mine = start(MyCouponListActivity.class, new Intent());
        // The taken coupon is counted in the unused tab and shows the shop it came from.
        waitFor(() -> tabText(mine, 0).equals("未使用(1)"));
        assertEquals(Collections.singletonList("丰收种业"), rows(mine.findViewById(R.id.recycler_view), R.id.tv_company_name));
    }
}
