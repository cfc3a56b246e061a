/*
 * Fills a two-tab pager screen with a title and, for each tab, a label added just before its
 * fragment, so both lists stay matched by index.
 */
package com.garravex.nft_client.activity;

import android.support.v4.app.Fragment;

import com.garravex.nft_client.fragment.QuestionAndAnswerFragment;

import java.util.List;

/**
 * 农技问答: all questions (page 0) and the user's own questions (page 1, needs login).
 */
public class AgricultureQuestionAndAnswerActivity extends TabPagerActivity {

    @Override
    protected String title() {
        return "农技问答";
    }

    @Override
    protected void addPages(List<String> tablayouts, List<Fragment> fragmentList) {
        tablayouts.add("全部问答");
        // Each fragment is built with its own tab position as its argument.
        fragmentList.add(QuestionAndAnswerFragment.newIntent(0));
        tablayouts.add("我的问答");
        fragmentList.add(QuestionAndAnswerFragment.newIntent(1));
    }
}
