package com.garravex.nft_client.orders;

import android.content.Intent;
import android.view.View;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyAfterSaleRefundActivity;
import com.garravex.nft_client.activity.MyRefundInfoActivity;
import com.garravex.nft_client.activity.ReturnItemInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AfterSaleListTest extends OrdersBase {
    @Test
    public void refundAndReturnRowsOpenTheirDetails() {
        MyAfterSaleRefundActivity a = open(MyAfterSaleRefundActivity.class);
        View refund = rowOf(tab(a, 0), 170);
        assertEquals("TKNO2026000177", text(refund, R.id.tv_code));
        assertEquals("拒绝退款", text(refund, R.id.tv_form));
        refund.performClick();
        Intent i = next(a);
        assertEquals(MyRefundInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(170, i.getIntExtra("id", 0));

        View ret = rowOf(tab(a, 1), 1);
        assertEquals("TH1", text(ret, R.id.tv_code));
        ret.performClick();
        i = next(a);
        assertEquals(ReturnItemInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
    }
}
