/*
 * Shows past search terms as plain text rows; each row's text view is registered for child clicks,
 * so the host receives the tapped row's position.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索历史列表适配器
 */
public class SearchHistoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchHistoryListAdapter(int item_search_history_list, List<String> list) {
        super(item_search_history_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content, item.toString());
        helper.addOnClickListener(R.id.tv_content);
    }
}
