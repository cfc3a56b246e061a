/*
 * Shows a confirmation screen once a request has been submitted. initView reads three Intent
 * extras: an id, a time value and a type. It uses them to fill the type label and the date text.
 * Clicks are routed through widgetClick. The back arrow returns result code 214 and closes the
 * screen. The two buttons open either a detail screen for the id or the after-sale list, each with
 * request code 210. widgetClick reads the id and type fields, which initView sets, so the click
 * handling depends on initView having run first.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.utils.DateTimeUtil;

public class SubmitSucceedActivity  extends BaseActivity2 {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.btn_check)
    Button btnCheck;
    @BindView(R.id.btn_after_ale)
    Button btnAfterAle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_time)
    TextView tvTime;


    /**
     * Sent as the "id" extra to whichever detail screen btn_check opens; it is 0 when the
     * launching Intent carried no "id".
     */
    private int id;

    /**
     * Passed to DateTimeUtil for display; it defaults to 0 when the "time" extra is absent.
     */
    private long time;
    /**
     * 1 selects the refund label and the refund detail screen. Any other value opens the
     * return-item screen, but only 2 sets a label.
     */
    private int type;



    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_submit_succeed;
    }

    @Override
    public void initView(View view) {

        // The extras are read here rather than in initParms, which does nothing with its bundle.
        id = getIntent().getIntExtra("id",0);
        time = getIntent().getLongExtra("time",0);
        type = getIntent().getIntExtra("type",0);




        btnAfterAle.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // For a type other than 1 or 2, tvType keeps whatever text the layout gives it.
        if(type == 1){
            tvType.setText("退款");
        }else if(type == 2){
            tvType.setText("退货");
        }

        tvTime.setText(DateTimeUtil.getDateToString(time,"yyyy-MM-dd"));
    }



    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Intent i = new Intent();
                // The caller's onActivityResult receives code 214 and an empty Intent for this
                // exit.
                setResult(214,i);
                finish();
                break;
            case R.id.btn_check:    //查看详情
                //退款
                if(type==1){
                    // Only type 1 reaches the refund detail screen. Every other type, including 0
                    // from a missing extra, takes the return-item branch.
                    Intent intent = new Intent(this,MyRefundInfoActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,210);
                }else{  //退货
                    Intent intent = new Intent(this,ReturnItemInfoActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,210);
                }
                break;
            case R.id.btn_after_ale:    //查看售后列表
                Intent intent2 = new Intent(this,MyAfterSaleRefundActivity.class);
                startActivityForResult(intent2,210);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
}
