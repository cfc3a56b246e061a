/*
 * Hosts the app's four main pages in a pager driven by a TabLayout whose tabs carry custom
 * icon-and-label views. initView links the pager and the tabs in both directions, builds each
 * tab's view and recolours icons and labels as the selection moves. Choosing the fourth tab while
 * the stored login flag is false opens the login screen, and when that screen returns under
 * request code 123 the pager falls back to the first page. The adapter records the page on screen
 * so the back key can go first to the circle page's emotion keyboard.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.fragment.CircleFragment;
import com.garravex.nft_client.fragment.HomeFragment;
import com.garravex.nft_client.fragment.MineFragment;
import com.garravex.nft_client.fragment.ShoppingCartFragment;
import com.garravex.nft_client.utils.DensityUtil;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.view.NoSrcollViewPage;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity2 {


    @BindView(R.id.no_srocllview_page)
    NoSrcollViewPage noSrocllviewPage;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    private MyAdapter myAdapter;

    /**
     * Tab labels in page order; the same index is used by tabIcons, the pager's pages and the
     * position switches in the tab listeners, so all four must be reordered together.
     */
    private String[] tabTitles = {"首页", "农友圈", "购物车", "我的"};

    /**
     * Unselected icons; their selected counterparts, ending in _1, are set by the second tab
     * listener, and getTabView draws position 0 with its selected icon from the start.
     */
    private int[] tabIcons = {
            R.drawable.shou_ye_0,
            R.drawable.nong_you_quan_0,
            R.drawable.gou_wu_che_0,
            R.drawable.wo_de_0};
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(final View view) {

        DensityUtil.setFitsSystemWindows(this, true);
        fragmentList.add(HomeFragment.newIntent());
        fragmentList.add(CircleFragment.newIntent());
        fragmentList.add(ShoppingCartFragment.newIntent());
        fragmentList.add(MineFragment.newIntent());


        // Moves the tab selection when the pager changes page, including the jump back to page 0
        // in onActivityResult.
        noSrocllviewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(layoutTab));
        myAdapter = new MyAdapter(getSupportFragmentManager(), tabTitles, fragmentList);
        noSrocllviewPage.setAdapter(myAdapter);
        // Creates one tab per adapter page, four here since getCount uses tabTitles; the adapter
        // supplies no page titles, so the labels come from the custom views set below.
        layoutTab.setupWithViewPager(noSrocllviewPage);

        // The "我的" tab (position 3) reads the "isLogin" flag. When it is false, this starts the
        // login screen with request code 123, and the page is still switched below.
        layoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Boolean login = (boolean) SpUtils.get("isLogin", false);
                if (tab.getPosition() == 3 && login == false) {
                    Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
                    // Request code 123 is matched in onActivityResult, which returns the pager to
                    // page 0 whatever result the login screen gives.
                    startActivityForResult(intent, 123);

                }
                noSrocllviewPage.setCurrentItem(tab.getPosition(), false);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        // Must run after setupWithViewPager, because the tabs exist only from then; each tab gets
        // its icon-and-label view from getTabView.
        for (int i = 0; i < layoutTab.getTabCount(); i++) {
            layoutTab.getTabAt(i).setCustomView(myAdapter.getTabView(i));
        }
        // Swaps each tab's icon between its _1 and _0 drawable and its label between green and
        // grey; for example, picking position 2 shows gou_wu_che_1 in green while the previously
        // selected tab goes back to its _0 icon in grey.
        layoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.shou_ye_1);
                        break;
                    case 1:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.nong_you_quan_1);
                        break;
                    case 2:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.gou_wu_che_1);
                        break;
                    case 3:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.wo_de_1);
                        break;

                }
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                textView.setTextColor(Color.parseColor("#15A709"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.shou_ye_0);
                        break;
                    case 1:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.nong_you_quan_0);
                        break;
                    case 2:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.gou_wu_che_0);
                        break;
                    case 3:
                        tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.drawable.wo_de_0);
                        break;

                }
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                textView.setTextColor(Color.parseColor("#333333"));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens on the first page, which matches the highlighted tab that getTabView draws.
        noSrocllviewPage.setCurrentItem(0);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    public void setViewPager(int position) {

    }

    /**
     * Pages come from getItem and the page count from tabTitles, while setPrimaryItem tracks the
     * page on screen for the back key.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public Fragment currentFragment;
        private final List<Fragment> fragmentList;

        public MyAdapter(FragmentManager supportFragmentManager, String[] tablayouts, List<Fragment> fragmentList) {
            super(supportFragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position outside 0 to 3, which getCount never lets the pager ask
            // for.
            Fragment fragment = null;
            if (position == 0) {
                fragment = HomeFragment.newIntent();
            } else if (position == 1) {
                fragment = CircleFragment.newIntent();
            } else if (position == 2) {
                fragment = ShoppingCartFragment.newIntent();
            } else if (position == 3) {
                // The tab listener asks for the login; the page itself always exists.
                fragment = MineFragment.newIntent();
            }


            return fragment;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page it currently shows; storing it here is what lets
            // onKeyDown find the circle page.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        public View getTabView(int position) {
            // Inflated without a parent; the tab attaches it once it becomes the tab's custom
            // view.
            View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.icon_view, null);
            ImageView iv = (ImageView) v.findViewById(R.id.tabicon);
            TextView tv = (TextView) v.findViewById(R.id.tabtext);
            // Every tab first gets its unselected icon; position 0 is then redrawn with its
            // selected icon and green text because the pager opens on that page.
            iv.setBackgroundResource(tabIcons[position]);
            tv.setText(tabTitles[position]);
            if (position == 0) {
                iv.setBackgroundResource(R.drawable.shou_ye_1);
                tv.setTextColor(Color.parseColor("#15A709"));
            }
            return v;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The page the pager shows. getItem builds its own fragments, so those in fragmentList
        // never get a view.
        Fragment current = myAdapter.currentFragment;
        // Only the circle page has an emotion keyboard that may consume the back press, once bound
        if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof CircleFragment
                && ((CircleFragment) current).emotionKeyboard != null
                && ((CircleFragment) current).emotionKeyboard.interceptBackPress()) {
            return true;
        }
        // Any other key, or a back press the keyboard did not take, gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            // Goes back to the first page once the login screen ends, since the tab listener had
            // already moved the pager to the fourth page while logged out.
            noSrocllviewPage.setCurrentItem(0);
        }

    }
}
