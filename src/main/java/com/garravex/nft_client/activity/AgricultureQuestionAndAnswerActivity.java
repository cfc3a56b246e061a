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
import com.garravex.nft_client.fragment.QuestionAndAnswerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 农技问答: all questions (page 0) and the user's own questions (page 1, needs login).
 */
public class AgricultureQuestionAndAnswerActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_agriculture_question_and_answer;
    }

    @Override
    public void initView(View view) {
        tvTitle.setText("农技问答");
        imgBack.setOnClickListener(this);
        List<String> titles = new ArrayList<>();
        titles.add("全部问答");
        titles.add("我的问答");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(QuestionAndAnswerFragment.newIntent(0));
        fragments.add(QuestionAndAnswerFragment.newIntent(1));
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments));
        layoutTab.setupWithViewPager(viewPager);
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
