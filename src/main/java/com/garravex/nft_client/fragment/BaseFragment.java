/*
 * Subclasses give a layout id and a lazyLoad body; the two flags gate lazyLoad so it runs on
 * whichever comes last of onActivityCreated and the user-visible hint turning true.
 */
package com.garravex.nft_client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Inflates setContentView() and binds it with ButterKnife. lazyLoad() runs once per created view,
 * when the view exists and the fragment is visible to the user (a ViewPager page becomes current).
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private View contentView;
    private boolean isInit;
    private boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(setContentView(), container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isInit is set only here, after the view exists, so a visible hint that arrives before
        // the view is created does not reach lazyLoad.
        isInit = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets a recreated view load again, for example when a ViewPager page
        // is rebuilt after its view was destroyed.
        isInit = false;
        isLoaded = false;
    }

    private void tryLoad() {
        if (isInit && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * contentView is null before the first onCreateView, so this works only once the view is
     * inflated.
     */
    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    protected abstract int setContentView();

    protected abstract void lazyLoad();
}
