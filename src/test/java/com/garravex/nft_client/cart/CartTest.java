/*
 * Runs the cart tab against carts built by cartWith. It covers shop grouping and the badge,
 * selection totals, quantity limits, deleting and moving lines to follows in management mode, and
 * a shop coupon. Cart state is read back from the server with cart() or the follow list, after
 * waiting for the app's calls to land.
 */
package com.garravex.nft_client.cart;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ConfirmOrderActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.bean.MyItemListResult;
import com.garravex.nft_client.bean.OrderFreightResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends CartFixture {
    /** Footer texts (the rows hold views of the same ids). */
    static String shown(MainActivity2 main, int id) {
        return text(cartView(main, R.id.line_settlement), id);
    }

    static int badge(MainActivity2 main) {
        // The badge is taken as the second child of the cart button's parent.
        return ((QBadgeView) ((ViewGroup) main.findViewById(R.id.btn_cart).getParent()).getChildAt(1)).getBadgeNumber();
    }

    @Test
    public void selectedShopIsSettledIntoConfirmOrder() throws Exception {
        // Two of sku 1, one of sku 3 and one of sku 7: skus 1 and 3 fall in the first shop and sku
        // 7 in the second.
        cartWith(1, 2, 3, 1, 7, 1);
        MainActivity2 main = openCart();
        View list = cartView(main, R.id.recycler_view);
        assertEquals(2, adapter(main).getData().size());
        assertEquals("丰收种业", text(row(list, 0), R.id.tv_shop_name));
        assertEquals("绿田农资", text(row(list, 1), R.id.tv_shop_name));
        assertEquals("2", text(line(main, 0, 0), R.id.tv_item_num));
        // The badge counts quantities, 2 + 1 + 1 = 4, not lines.
        waitFor(() -> badge(main) == 4);

        tap(row(list, 0), R.id.shop_select);
        // Selecting the first shop checks both of its lines, giving 34.90 for three items.
        assertEquals("34.90", shown(main, R.id.tv_price));
        assertEquals("结算(3)", shown(main, R.id.btn_settlement));
        assertTrue(((CheckBox) line(main, 0, 1).findViewById(R.id.select)).isChecked());

        tap(cartFragment(main).getView(), R.id.btn_settlement);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        OrderFreightResult.Data data = (OrderFreightResult.Data) next.getSerializableExtra("data");
        assertEquals(1, data.getCompanys().size());
        OrderFreightResult.Data.Companys shop = data.getCompanys().get(0);
        assertEquals(3, shop.getItemNum());
        assertEquals(8, shop.getFreight(), 0.001);
        // The shop's pay amount is its goods price plus freight: 34.90 + 8 = 42.90.
        assertEquals(42.9, shop.getPayAmount(), 0.001);
    }

    @Test
    public void allSelectFollowsTheLinesAndNothingSelectedCannotSettle() throws Exception {
        cartWith(1, 2, 7, 1);
        MainActivity2 main = openCart();
        CheckBox all = (CheckBox) cartView(main, R.id.all_select);
        tap(line(main, 0, 0), R.id.select);
        assertFalse(all.isChecked());
        tap(line(main, 1, 0), R.id.select);
        assertTrue(all.isChecked());
        // 53.00 is 33.00 for two of sku 1 (the first shop's total in OrderPayTest) plus 20.00 for
        // sku 7.
        assertEquals("53.00", shown(main, R.id.tv_price));
        assertEquals("结算(3)", shown(main, R.id.btn_settlement));

        // Tapping the all-select box while it is checked clears every line, so the total drops to
        // 0.00 and settling is refused.
        assertTrue(all.performClick());
        assertEquals("0.00", shown(main, R.id.tv_price));
        assertFalse(((CheckBox) line(main, 1, 0).findViewById(R.id.select)).isChecked());
        tap(cartFragment(main).getView(), R.id.btn_settlement);
        assertEquals("您还没有选择商品哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countButtonsChangeTheServersCountWithinLimits() throws Exception {
        cartWith(1, 1, 8, 5);
        MainActivity2 main = openCart();
        // At quantity 1 the minus button refuses. The plus button updates the row at once, and the
        // server count follows after its call.
        tap(line(main, 0, 0), R.id.tv_minus_num);
        assertEquals("商品数量不能小于1", ShadowToast.getTextOfLatestToast());
        tap(line(main, 0, 0), R.id.tv_add_num);
        assertEquals("2", text(line(main, 0, 0), R.id.tv_item_num));
        waitFor(() -> cart().get(0).getItems().get(0).getCartNum() == 2);
        tap(line(main, 1, 0), R.id.tv_add_num);
        // Sku 8 sits at 5 and one more exceeds its stock, so the server count stays 5.
        waitForToast("库存不足");
        assertEquals(5, cart().get(1).getItems().get(0).getCartNum());
    }

    @Test
    public void deleteAndMoveToFollowsTakeLinesOutOfTheCart() throws Exception {
        cartWith(1, 1, 7, 1);
        MainActivity2 main = openCart();
        View root = cartFragment(main).getView();
        tap(root, R.id.tv_management);
        // Management mode shows the delete and collect bar, and both buttons refuse while nothing
        // is selected.
        assertEquals(View.VISIBLE, cartView(main, R.id.lin_guan_li).getVisibility());
        tap(root, R.id.btn_delete);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        tap(root, R.id.btn_collect);
        assertEquals("请选择要收藏的商品", ShadowToast.getTextOfLatestToast());

        tap(row(cartView(main, R.id.recycler_view), 0), R.id.shop_select);
        tap(root, R.id.btn_delete);
        waitForToast("删除成功");
        // Deleting the selected first shop leaves only the second.
        waitFor(() -> adapter(main).getData().size() == 1 && adapter(main).getData().get(0).getName().equals("绿田农资"));

        tap(line(main, 0, 0), R.id.tv_favorites);
        waitForToast("移入收藏成功");
        waitFor(() -> adapter(main).getData().isEmpty() && badge(main) == 0);
        boolean followed = false;
        for (MyItemListResult.Data.Rows r : api().followItemList(1, 100, token()).execute().body().getData().getRows()) {
            // Sku 7 is looked for in the first 100 follows.
            followed |= r.getSkuId() == 7;
        }
        assertTrue(followed);
    }

    @Test
    public void aShopsCouponIsClaimedOnce() throws Exception {
        cartWith(1, 1);
        MainActivity2 main = openCart();
        View shop = row(cartView(main, R.id.recycler_view), 0);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_get_coupon).getVisibility());
        String[] answers = {"领取成功", "您已领取过该优惠券"};
        // The same flow runs twice: the first claim succeeds and the second is answered as already
        // claimed, and each time the popup closes on the tap.
        for (String answer : answers) {
            tap(shop, R.id.tv_get_coupon);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            tap(row(popup.getContentView().findViewById(R.id.recycler_view), 0), R.id.tv_get_coupon);
            assertFalse(popup.isShowing());
            waitForToast(answer);
        }
    }
}
