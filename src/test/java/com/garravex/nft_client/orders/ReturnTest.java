/*
 * Covers returns: from a completed order to its goods list (OrderReturnGoodsActivity), to the form
 * (ApplyForReturnGoodsActivity), through the success screen to the detail
 * (ReturnItemInfoActivity), plus the steps that follow a review. The goods screen starts the form
 * for a result, and the form sets result code 214 on success; feeding 214 back to the goods screen
 * finishes it. pickGoods() only peeks at the form's intent, so a test can still take it with its
 * request at 427. The form's price is the quantity times the unit price, 22.00 for the goods used
 * here. pickPhoto() and layout() come from ReviewTest.
 */
package com.garravex.nft_client.orders;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ApplyForReturnGoodsActivity;
import com.garravex.nft_client.activity.MyOrderListActivity;
import com.garravex.nft_client.activity.OrderReturnGoodsActivity;
import com.garravex.nft_client.activity.ReturnItemInfoActivity;
import com.garravex.nft_client.activity.SubmitSucceedActivity;
import com.garravex.nft_client.bean.OrderListResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReturnTest extends OrdersBase {
    /**
     * tv_code stays empty until the detail's answer has been bound, so waiting on it guards every
     * read that follows.
     */
    static ReturnItemInfoActivity info(Intent intent) {
        ReturnItemInfoActivity a = follow(intent, ReturnItemInfoActivity.class);
        waitFor(() -> !text(a, R.id.tv_code).isEmpty());
        return a;
    }

    /**
     * Opens a return detail straight from its id, the way the tests for already-seeded returns
     * start.
     */
    static ReturnItemInfoActivity info(int id) {
        return info(new Intent(RuntimeEnvironment.getApplication(), ReturnItemInfoActivity.class).putExtra("id", id));
    }

    /** Picks the first goods of the return screen and opens its form. */
    static ApplyForReturnGoodsActivity pickGoods(OrderReturnGoodsActivity goods) {
        row(goods.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_return).performClick();
        // Peeking leaves the start-for-result entry queued, so a test can take it later with its
        // request code.
        return follow(shadowOf(goods).peekNextStartedActivity(), ApplyForReturnGoodsActivity.class);
    }

    /** Submits the form and follows it to the return detail through the success screen. */
    static ReturnItemInfoActivity submit(ApplyForReturnGoodsActivity form, String toast) {
        click(form, R.id.tv_submit);
        waitForToast(toast);
        // The form must have set result code 214 before it started the success screen.
        assertEquals(214, shadowOf(form).getResultCode());
        SubmitSucceedActivity ok = follow(next(form), SubmitSucceedActivity.class);
        assertEquals("退货", text(ok, R.id.tv_type));
        click(ok, R.id.btn_check);
        return info(next(ok));
    }

    @Test
    public void returnGoodsFromOrderListThenSeeItsDetail() {
        MyOrderListActivity list = open(MyOrderListActivity.class, "type", 4);
        rowOf(tab(list, 4), 175).findViewById(R.id.btn1).performClick();
        OrderReturnGoodsActivity goods = follow(next(list), OrderReturnGoodsActivity.class);
        assertEquals("订单编号:NO2026000175", text(goods, R.id.tv_coder));
        ApplyForReturnGoodsActivity form = pickGoods(goods);
        // The quantity starts at the full 3 and the price at 3 × 22.00 = 66.00; after one minus it
        // is 2 × 22.00 = 44.00.
        assertEquals("3", text(form, R.id.edit_num));
        assertEquals("66.00", text(form, R.id.tv_return_price));
        // Plus past the goods' quantity only gives a toast; the number stays at 3.
        click(form, R.id.tv_jia);
        waitForToast("退货数量不能大于商品数量");
        click(form, R.id.tv_jian);
        assertEquals("2", text(form, R.id.edit_num));
        assertEquals("44.00", text(form, R.id.tv_return_price));
        click(form, R.id.tv_submit);
        waitForToast("请输入退货理由");
        type(form, R.id.edit_note, "一袋受潮");
        // The goods screen's start-for-result is taken here so that its result can be sent back at
        // 436.
        Intent formIntent = shadowOf(goods).getNextStartedActivityForResult().intent;

        ReturnItemInfoActivity info = submit(form, "申请成功");
        assertEquals("待商家审核", text(info, R.id.tv_type_reject));
        assertEquals("2", text(info, R.id.tv_returns_num));
        assertEquals("¥44.00", text(info, R.id.tv_return_price));
        // awaiting review: no merchant address or extra charge yet
        assertFalse(info.findViewById(R.id.shipping_address).isShown());
        assertFalse(info.findViewById(R.id.tv_returns_add_price_name).isShown());
        // Sending result 214 back is what finishes the goods screen.
        shadowOf(goods).receiveResult(formIntent, 214, new Intent());
        assertTrue(goods.isFinishing());
        assertEquals("退货中", text(rowOf(tab(open(MyOrderListActivity.class, "type", 0), 0), 175), R.id.tv_state));
    }

    @Test
    public void quantityTypedByHandKeepsWithinItsBounds() throws Exception {
        // The goods bean is built from JSON with returnQty 10 and price 22.0, so the form opens
        // without the list.
        OrderListResult.Data.Rows.Items item = new Gson().fromJson(
                "{\"skuId\":2,\"skuName\":\"番茄种子\",\"price\":22.0,\"returnQty\":10}", OrderListResult.Data.Rows.Items.class);
        ApplyForReturnGoodsActivity form = follow(new Intent(RuntimeEnvironment.getApplication(), ApplyForReturnGoodsActivity.class)
                .putExtra("type", 1).putExtra("geType", 1).putExtra("item", item).putExtra("orderId", 175), ApplyForReturnGoodsActivity.class);
        EditText num = form.findViewById(R.id.edit_num);
        // With the cursor after the first digit, deleting it would turn 10 into 0, which the field
        // replaces with 1.
        num.setSelection(1);
        num.getText().delete(0, 1); // 10 loses its 1: 0 is not allowed
        assertEquals("1", text(form, R.id.edit_num));
        // an emptied quantity counts as 1
        num.setText("");
        // Minus on an emptied field gives 1, never 0.
        click(form, R.id.tv_jian);
        assertEquals("1", text(form, R.id.edit_num));
        num.setText("");
        // Plus on an emptied field counts from 1 to 2, so the price is 2 × 22.00 = 44.00.
        click(form, R.id.tv_jia);
        assertEquals("44.00", text(form, R.id.tv_return_price));
        // a refused try with a photo, then the photo taken out: it is not sent
        type(form, R.id.edit_note, "少发一袋");
        ReviewTest.pickPhoto(form, R.id.recycler_view);
        num.setText("5");
        click(form, R.id.tv_submit);
        waitForToast("退货数量有误");
        RecyclerView grid = form.findViewById(R.id.recycler_view);
        ReviewTest.layout(grid, 900, 300);
        // The grid was laid out just before, so the holder at position 0 exists; its close button
        // takes out the picked photo.
        press(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_close));
        // The quantity is left empty on purpose; the detail then shows 1.
        num.setText("");
        ReturnItemInfoActivity info = submit(form, "申请成功");
        assertEquals("1", text(info, R.id.tv_returns_num));
        // The detail lists no photos, so the photo taken out before the second try was not sent.
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void returnUnloadedOffersNothing() {
        // The detail's load fails; once its dialog closes, tv_click must start nothing, as no
        // return was loaded.
        ShopServer.breakPath("api/user/return/info", 500);
        ReturnItemInfoActivity a = follow(new Intent(RuntimeEnvironment.getApplication(), ReturnItemInfoActivity.class).putExtra("id", 170), ReturnItemInfoActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.tv_click);
        assertNull(next(a));
    }

    @Test
    public void approvedReturnIsShippedBack() {
        // Return 1 is seeded as approved, so the merchant's address and the send-back row are
        // shown.
        ReturnItemInfoActivity a = info(1);
        assertEquals("待用户发货", text(a, R.id.tv_type_reject));
        assertEquals("收货地址:河南省 郑州市 中牟县城关镇农机大道12号", text(a, R.id.shipping_address));
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_back).getVisibility());
        // Submitting before any logistics is entered gives a toast and keeps the screen.
        click(a, R.id.tv_submit);
        waitForToast("请填写物流公司名称");
        click(a, R.id.send_back);
        // The send-back dialog checks the company name first, then the tracking number; confirm
        // only works once both are filled.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_name)).setText("顺丰速运");
        d.findViewById(R.id.confirm).performClick();
        waitForToast("请输入物流单号");
        ((TextView) d.findViewById(R.id.edit_code)).setText("SF5550001");
        d.findViewById(R.id.confirm).performClick();
        // Confirming copies the tracking number onto the screen, ready for submitting.
        assertEquals("物流单号:SF5550001", text(a, R.id.tv_logistics_code));
        click(a, R.id.tv_submit);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        // The detail is opened again from its id to read the state the server now holds.
        assertEquals("待商家签收", text(info(1), R.id.tv_type_reject));
    }

    @Test
    public void refusedReturnIsAmended() {
        ReturnItemInfoActivity a = info(170);
        assertEquals("审核拒绝", text(a, R.id.tv_type_reject));
        assertEquals("拒绝理由:照片不清晰", text(a, R.id.tv_reject_note));
        // checkbox1 is hidden on a refused return.
        assertFalse(a.findViewById(R.id.checkbox1).isShown());
        click(a, R.id.tv_click);
        OrderReturnGoodsActivity goods = follow(next(a), OrderReturnGoodsActivity.class);
        // Opened for amending, the goods screen shows the service number instead of the order
        // number.
        assertEquals("服务单号:THNO2026000178170", text(goods, R.id.tv_coder));
        ApplyForReturnGoodsActivity form = pickGoods(goods);
        // The form starts with the quantity of the earlier request, 2.
        assertEquals("2", text(form, R.id.edit_num));
        type(form, R.id.edit_note, "补拍了照片");
        // An amendment gives the toast '修改成功' instead of '申请成功', but goes through the same success
        // screen.
        ReturnItemInfoActivity info = submit(form, "修改成功");
        assertEquals("待商家审核", text(info, R.id.tv_type_reject));
        // Once the return waits for review again, the row for amending is gone.
        assertEquals(View.GONE, info.findViewById(R.id.line_alter).getVisibility());
    }
}
