/*
 * Lists saved addresses. Each row shows the consignee, the phone, the region followed by the
 * address, and a checkbox marking the default. Edit, delete and checkbox taps all go through the
 * child-click listener, which leaves their handling to the owner. The type passed to the
 * constructor is kept for the adapter's lifetime.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.AddressListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyAddressListAdapter extends BaseQuickAdapter<AddressListResult.Data.Rows, BaseViewHolder> {


    /**
     * Assigned once in the constructor and never changed afterwards.
     */
    private final int type;

    public MyAddressListAdapter(int item_my_address_list, List<AddressListResult.Data.Rows> list, int type) {
        super(item_my_address_list,list);

        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListResult.Data.Rows item) {

        helper.addOnClickListener(R.id.line_redact);
        helper.addOnClickListener(R.id.line_delete);
        helper.addOnClickListener(R.id.checkbox);
        boolean isdefault;
        // Only an isDefault of 1 checks the box. A value of 2 and any other value, including 0,
        // leave it unchecked.
        if(item.getIsDefault() ==1){
             isdefault = true;
        }else if(item.getIsDefault() ==2){
             isdefault=false;
        }else {
            isdefault=false;
        }
        // Region name and address are concatenated with no separator, so "X" and "Y" give "XY".
        helper.setText(R.id.tv_name,item.getConsignee())
                .setText(R.id.tv_phone,item.getMob())
                .setText(R.id.tv_address,item.getRegionName()+item.getAddress())
                .setChecked(R.id.checkbox,isdefault);

        if(type ==2){
        }
    }

}
