/*
 * Renders a flat, mixed list of top-level categories and their sub-categories in one layout,
 * telling them apart by runtime class. getItemViewType maps each element to a title or content
 * type, and convert casts the item back according to that type before setting its name.
 */
package com.garravex.nft_client.adapter;

import android.graphics.Color;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.AllcategorysListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索类目列表适配器
 */
public class ScreeningAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public static final int TITEL = 0;
    public static final int CONTENT = 1;
    /**
     * The same list reference is passed to super, so getItemViewType reads the positions the
     * adapter shows as long as callers change this list in place.
     */
    private final List<Object> items;

    public ScreeningAdapter(int item_screening_list, List<Object> items) {
        super(item_screening_list, items);
        this.items = items;
    }

    //获取类型
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AllcategorysListResult.Data.Categorys) {
            return TITEL;
        } else if (items.get(position) instanceof AllcategorysListResult.Data.Categorys.Categorys2) {
            return CONTENT;
        }
        // Any other element class gets -1, which convert's default branch leaves unbound.
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        switch (helper.getItemViewType()) {
            case TITEL: {
                AllcategorysListResult.Data.Categorys item1 = (AllcategorysListResult.Data.Categorys) item;
                helper.setText(R.id.tv_content, item1.getName());
                helper.setBackgroundColor(R.id.tv_content, Color.parseColor("#ffffff"));
            }
            break;
            case CONTENT: {
                AllcategorysListResult.Data.Categorys.Categorys2 item2 = (AllcategorysListResult.Data.Categorys.Categorys2) item;
                helper.setText(R.id.tv_content, item2.getName());
            }
            break;
            default:

                break;
        }
    }

}
