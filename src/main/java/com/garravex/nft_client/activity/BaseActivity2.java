package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Screens give their layout and fill in the steps, run in this order from onCreate: initParms
 * (intent extras, may be null), bindLayout, initView, doBusiness. Clicks on views that use this
 * activity as listener go to widgetClick.
 */
public abstract class BaseActivity2 extends AppCompatActivity implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initParms(getIntent().getExtras());
        setContentView(bindLayout());
        ButterKnife.bind(this);
        initView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        doBusiness(this);
    }

    public abstract void initParms(Bundle parms);

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void doBusiness(Context mContext);

    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
