/*
 * Supplies TabPagerActivity with a title and two pages, the question list first and the article
 * list second. Each tab title is added just before its fragment, so the adapter's two lists pair
 * up by position.
 */
package com.garravex.nft_client.activity;

import android.support.v4.app.Fragment;

import com.garravex.nft_client.fragment.MyCollectInformationFragment;
import com.garravex.nft_client.fragment.MyCollectQuestionFragment;

import java.util.List;

/**
 * Followed questions and articles. The "type" extra picks the first tab: 0 questions, 1 articles.
 */
public class MyCollectQuestionAndInformationActivity extends TabPagerActivity {

    @Override
    protected String title() {
        return "我的收藏";
    }

    @Override
    protected void addPages(List<String> tablayouts, List<Fragment> fragmentList) {
        tablayouts.add("问答");
        fragmentList.add(MyCollectQuestionFragment.newIntent());
        tablayouts.add("资讯");
        fragmentList.add(MyCollectInformationFragment.newIntent());
    }
}
