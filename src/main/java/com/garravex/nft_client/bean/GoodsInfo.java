/*
 * Tags a string payload with an item type, so a multi-type BaseQuickAdapter can choose the row
 * layout from getItemType. The seven constants hold the values 1 through 7, and itemType is fixed
 * once the object is constructed.
 */
package com.garravex.nft_client.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GoodsInfo implements MultiItemEntity {
    public static final int YI = 1;
    public static final int ER = 2;
    public static final int SAN = 3;
    public static final int SI = 4;
    public static final int WU = 5;
    public static final int LIU = 6;
    public static final int QI = 7;


    private int itemType;//类型
    private String data;

    public GoodsInfo(int itemType, String data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getData() {
        return data;
    }
}
