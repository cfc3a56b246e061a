/*
 * Base for screens made of a title bar over a tab strip and a pager. initView asks the subclass
 * for its title and for two parallel lists, tab titles and fragments, builds the pager from them
 * and links the tab strip to it. Subclasses only fill the lists; the back button and tab setup are
 * handled here.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A title bar over tabs, one fragment a tab. The "type" extra picks the first tab.
 */
public abstract class TabPagerActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    protected abstract String title();

    /** Adds each tab's title and fragment, in tab order. */
    protected abstract void addPages(List<String> tablayouts, List<Fragment> fragmentList);

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_tab_pager;
    }

    @Override
    public void initView(View view) {
        imgBack.setOnClickListener(this);
        tvTitle.setText(title());
        List<String> tablayouts = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        addPages(tablayouts, fragmentList);
        // The limit equals the page count, so each fragment stays alive once built and switching
        // tabs does not rebuild its list.
        viewPager.setOffscreenPageLimit(tablayouts.size());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tablayouts, fragmentList));
        layoutTab.setupWithViewPager(viewPager);
        // Up to four tabs share the width and more tabs scroll: the six order tabs scroll, while
        // the four demand tabs fit.
        if (tablayouts.size() > 4) {
            layoutTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Runs after the adapter is set so the extra can select a page; 0 when the extra is
        // absent.
        viewPager.setCurrentItem(getIntent().getIntExtra("type", 0));
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
