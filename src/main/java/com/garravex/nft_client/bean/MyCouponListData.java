/*
 * Wraps one MyCouponListResult.Data.Coupons with an item type for a multi-type BaseQuickAdapter;
 * the three constants hold 1, 2 and 3. Unlike GoodsInfo, the type can be changed later through
 * setItemType, so a row can switch layout once the adapter reads it again.
 */
package com.garravex.nft_client.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyCouponListData implements MultiItemEntity {
    public static final int YI = 1;
    public static final int ER = 2;
    public static final int SAN = 3;
    private MyCouponListResult.Data.Coupons coupons;
    private int itemType;//类型

    public MyCouponListResult.Data.Coupons getCoupons() {
        return coupons;
    }

    public void setCoupons(MyCouponListResult.Data.Coupons coupons) {
        this.coupons = coupons;
    }

    public MyCouponListData(int itemType, MyCouponListResult.Data.Coupons coupons) {
        this.itemType = itemType;
        this.coupons = coupons;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
