/*
 * Pairs one MyRefundListResult.Data.Rows with an int item type, so a multi-type adapter can pick
 * each entry's layout. Unlike the order-list wrapper it is not Serializable, so it can't be passed
 * in a Bundle as a Serializable extra.
 */
package com.garravex.nft_client.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RefundListManylayoutData implements MultiItemEntity {
    public static final int YI = 1;
    public static final int ER = 2;
    private int itemType;
    private MyRefundListResult.Data.Rows rows;

    public RefundListManylayoutData(int itemType, MyRefundListResult.Data.Rows rows) {
        this.itemType = itemType;
        this.rows = rows;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public MyRefundListResult.Data.Rows getRows() {
        return rows;
    }

    public void setRows(MyRefundListResult.Data.Rows rows) {
        this.rows = rows;
    }
}
