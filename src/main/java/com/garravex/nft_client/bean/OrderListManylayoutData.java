/*
 * Pairs one OrderListResult.Data.Rows with an int item type, so that a multi-type list adapter can
 * choose a layout per entry through getItemType(). YI and ER are the two type values defined here.
 */
package com.garravex.nft_client.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class OrderListManylayoutData implements MultiItemEntity, Serializable {
    public static final int YI = 1;
    public static final int ER = 2;
    private int itemType;
    private OrderListResult.Data.Rows rows;

    public OrderListManylayoutData(int itemType, OrderListResult.Data.Rows rows) {
        this.itemType = itemType;
        this.rows = rows;
    }

    public OrderListResult.Data.Rows getRows() {
        return rows;
    }

    public void setRows(OrderListResult.Data.Rows rows) {
        this.rows = rows;
    }

    /**
     * Must equal a type registered with the adapter. Changing it with setItemType takes effect
     * only when that position is next bound.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
