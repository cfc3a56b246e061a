/*
 * Follows a cart selection through ConfirmOrderActivity, the address picker and PayActivity, and
 * checks the screens against the server's order list. Screens are built from the intents the
 * previous screen started. pick hands the picker's result back with receiveResult, the way the
 * confirm screen would get it. confirmIntent and payIntent build those intents directly for tests
 * that start mid-flow, and shown, addressPicker and addresses are shared with AddressTest.
 */
package com.garravex.nft_client.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ConfirmOrderActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.MyAddressListActivity;
import com.garravex.nft_client.activity.PayActivity;
import com.garravex.nft_client.bean.AddressListResult;
import com.garravex.nft_client.bean.OrderFreightResult;
import com.garravex.nft_client.bean.OrderListResult;
import com.garravex.nft_client.bean.OrderSaveResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayTest extends CartFixture {
    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The address list opened as ConfirmOrderActivity opens it, loaded. */
    static MyAddressListActivity addressPicker(Intent intent) {
        MyAddressListActivity list = Robolectric.buildActivity(MyAddressListActivity.class, intent).setup().get();
        // Advances the main looper by 500 ms so tasks posted with a delay at start run, then waits
        // for the adapter to hold at least one address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !addresses(list).isEmpty());
        return list;
    }

    @SuppressWarnings("unchecked")
    static List<AddressListResult.Data.Rows> addresses(MyAddressListActivity list) {
        return ((BaseQuickAdapter<AddressListResult.Data.Rows, ?>) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    static Intent confirmIntent(String order) throws Exception {
        // Asks orderFreight for the given order JSON and puts the answer in the same data extra
        // the cart passes, so ConfirmOrderActivity opens without going through the cart.
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("data", api().orderFreight(order, token()).execute().body().getData());
    }

    static Intent payIntent(double price, String payNumber) {
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("price", price).putExtra("payNumber", payNumber);
    }

    @Test
    public void confirmedOrderLeavesTheCartAndOpensPay() throws Exception {
        cartWith(1, 2, 7, 1);
        // A second address for the same user; its id is kept so it can be deleted at the end.
        int other = api().addressSave("田间路1号", "王小五", 2, "13800000013", "111", token()).execute().body().getData().getId();
        MainActivity2 main = openCart();
        tap(row(cartView(main, R.id.recycler_view), 0), R.id.shop_select);
        tap(cartFragment(main).getView(), R.id.btn_settlement);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent toConfirm = shadowOf(main).getNextStartedActivity();

        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, toConfirm).setup().get();
        // The default address, 王五, is preselected.
        assertEquals("王五", shown(confirm, R.id.tv_consignee));
        assertEquals("收货地址:河南省 郑州市 中牟县 东风村12号", shown(confirm, R.id.tv_address));
        assertEquals("共2件商品", shown(confirm, R.id.order_item_num));
        // Two of sku 1 come to 33.00, with the first shop's freight of 8.00 shown on its row.
        assertEquals("33.00", shown(confirm, R.id.order_price));
        assertEquals("¥8.00", ((TextView) row(confirm.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_freight)).getText());

        pick(confirm, list -> {
            // The confirm screen opens the picker with type 2, and tapping a row finishes it at
            // once with that choice.
            assertEquals(2, list.getIntent().getIntExtra("type", 0));
            assertTrue(AddressTest.row(list, "王小五").performClick());
            assertTrue(list.isFinishing());
        });
        assertEquals("王小五", shown(confirm, R.id.tv_consignee));
        assertEquals("收货地址:山东省 济南市 历城区 田间路1号", shown(confirm, R.id.tv_address));

        click(confirm, R.id.btn_submit);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        // The pay price is the goods amount 33.0, matching the new order's amount on the server.
        assertEquals(33.0, toPay.getDoubleExtra("price", 0), 0.001);
        assertTrue(toPay.getStringExtra("payNumber").startsWith("P"));
        // The first order this list call returns is the one just placed, with amount 33.0 and two
        // items.
        OrderListResult.Data.Rows order = api().orderList(1, 1, 1, token()).execute().body().getData().getRows().get(0);
        assertEquals(33.0, order.getAmount(), 0.001);
        assertEquals(2, order.getItemNum());

        // Cancelling the pay screen finishes the confirm screen. Cancelling back to the launcher
        // reloads the cart, where the ordered shop's lines are gone.
        shadowOf(confirm).receiveResult(toPay, Activity.RESULT_CANCELED, null);
        assertTrue(confirm.isFinishing());
        shadowOf(main).receiveResult(toConfirm, Activity.RESULT_CANCELED, null);
        waitFor(() -> adapter(main).getData().size() == 1 && adapter(main).getData().get(0).getName().equals("绿田农资"));
        api().addressDelete(other, token()).execute();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedShopRowShowsAndKeepsItsOwnNote() throws Exception {
        login("13800000003");
        // Two shops with one line each, so the list has two rows to rebind.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmIntent("{\"companys\":{"
                + "\"1\":{\"companyId\":1,\"items\":{\"1\":{\"skuId\":1,\"qty\":1}}},"
                + "\"2\":{\"companyId\":2,\"items\":{\"7\":{\"skuId\":7,\"qty\":1}}}}}")).setup().get();
        RecyclerView shops = confirm.findViewById(R.id.recycler_view);
        BaseQuickAdapter<OrderFreightResult.Data.Companys, ?> ad = (BaseQuickAdapter<OrderFreightResult.Data.Companys, ?>) shops.getAdapter();
        View first = row(shops, 0);
        TextView note = first.findViewById(R.id.edit_content);
        note.setText("请周末送");
        // the row scrolls away and is bound again to the other shop, as the list reuses rows
        ((RecyclerView.Adapter) ad).bindViewHolder(shops.getChildViewHolder(first), 1);
        // The rebound row shows the second shop's empty note, not the text left in the reused
        // field.
        assertEquals("", note.getText().toString());
        note.setText("放门口");
        assertEquals("请周末送", ad.getData().get(0).getNote());
        // Each note is kept on its own shop's data, so reusing a row does not carry one shop's
        // note into another.
        assertEquals("放门口", ad.getData().get(1).getNote());
    }

    /** Opens the picker from the confirm screen, acts in it, and hands its answer back. */
    static MyAddressListActivity pick(ConfirmOrderActivity confirm, Consumer<MyAddressListActivity> act) {
        press(confirm.findViewById(R.id.get_address));
        // The intent the confirm screen started is used both to build the picker and to deliver
        // its result.
        Intent toList = shadowOf(confirm).getNextStartedActivity();
        MyAddressListActivity list = addressPicker(toList);
        act.accept(list);
        // The result code and data are whatever the picker set, including when it was left with
        // the back button.
        shadowOf(confirm).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    @Test
    public void leavingThePickerKeepsTheAddressUnlessItWasDeleted() throws Exception {
        login("13800000003");
        // A second address, 王三, that the picker can choose and later delete.
        api().addressSave("田间路3号", "王三", 2, "13800000013", "111", token()).execute().body().getData().getId();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                confirmIntent("{\"companys\":{\"2\":{\"companyId\":2,\"items\":{\"7\":{\"skuId\":7,\"qty\":1}}}}}")).setup().get();
        assertEquals("王五", shown(confirm, R.id.tv_consignee));
        // Leaving by the back button returns result code 220, and the confirm screen keeps 王五.
        assertEquals(220, shadowOf(pick(confirm, list -> click(list, R.id.img_back))).getResultCode());
        assertEquals("王五", shown(confirm, R.id.tv_consignee));

        pick(confirm, list -> assertTrue(AddressTest.row(list, "王三").performClick()));
        assertEquals("王三", shown(confirm, R.id.tv_consignee));
        pick(confirm, list -> {
            tap(AddressTest.row(list, "王三"), R.id.line_delete);
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick());
            waitFor(() -> AddressTest.find(list, "王三") < 0);
            // The chosen address is deleted in the picker before going back.
            click(list, R.id.img_back);
        });
        // With its chosen address deleted, the confirm screen drops it and shows the
        // choose-address prompt; submitting is then refused and starts nothing.
        assertEquals("请选择收货地址", shown(confirm, R.id.tv_address));
        click(confirm, R.id.btn_submit);
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void alipayAsksTheServerAndShowsTheUnpaidAnswer() throws Exception {
        login("13800000003");
        // Saves an order straight through the service, which gives the pay number and pay amount
        // the pay screen is opened with.
        OrderSaveResult.Data saved = api().orderSave("{\"addressId\":30,\"companys\":{\"1\":{\"companyId\":1,\"items\":{\"1\":{\"skuId\":1,\"qty\":1}}}}}",
                token()).execute().body().getData();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent(saved.getPayAmount(), saved.getPayNumber())).setup().get();
        assertEquals("20.50元", shown(pay, R.id.tv_price));
        click(pay, R.id.btn_price);
        // With no method checked, the pay button refuses.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        click(pay, R.id.alipay_select);
        // Checking a method puts its name and the formatted amount, 20.50, on the button.
        assertEquals("支付宝支付20.50元", shown(pay, R.id.btn_price));
        click(pay, R.id.btn_price);
        waitForToast("支付失败");
        OrderListResult.Data.Rows order = api().orderList(1, 1, 1, token()).execute().body().getData().getRows().get(0);
        // After the failed Alipay attempt, the order is still on the server with status 1 and
        // amount 20.5.
        assertEquals(1, order.getStatus());
        assertEquals(20.5, order.getAmount(), 0.001);
    }

    @Test
    public void otherMethodsKeepTheirOwnAnswers() throws Exception {
        // There is no login and the pay number is P0, so the Alipay call below is answered that no
        // order awaits payment.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent(9.9, "P0")).setup().get();
        click(pay, R.id.we_chat_select);
        click(pay, R.id.unionpay_select);
        assertTrue(((CheckBox) pay.findViewById(R.id.unionpay_select)).isChecked());
        // Checking UnionPay unchecks WeChat, so only one method is selected at a time.
        assertFalse(((CheckBox) pay.findViewById(R.id.we_chat_select)).isChecked());
        assertEquals("银联支付9.90元", shown(pay, R.id.btn_price));
        click(pay, R.id.btn_price);
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.alipay_select);
        click(pay, R.id.btn_price);
        waitForToast("没有待支付的订单");

        // The UnionPay screen's answers reach onActivityResult: its stand-in cancels; a paid answer is the test's own.
        UPPayAssistEx.startPay(pay, null, null, "TN", "01");
        // startPay starts the UnionPay screen for result, so its intent is taken from the
        // for-result queue and reused both to build that screen and to return its answer.
        ShadowActivity.IntentForResult toUnion = shadowOf(pay).getNextStartedActivityForResult();
        Activity union = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, toUnion.intent).setup().get();
        shadowOf(pay).receiveResult(toUnion.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        shadowOf(pay).receiveResult(toUnion.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
    }
}
