/*
 * Holds refund rows in a multi-type list in which the YI item type is mapped to the refund order
 * layout.
 */
package com.garravex.nft_client.adapter;

import android.support.v4.app.FragmentActivity;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.RefundListManylayoutData;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyRefundAdapter extends BaseMultiItemQuickAdapter<RefundListManylayoutData,BaseViewHolder> {

    public MyRefundAdapter(List<RefundListManylayoutData> rowsList, FragmentActivity activity) {
        super(rowsList);

        // The row's item type is looked up in this mapping to choose the layout inflated for it.
        addItemType(RefundListManylayoutData.YI, R.layout.item_my_refund_order);

    }

    @Override
    protected void convert(BaseViewHolder helper, RefundListManylayoutData item) {

    }
}
