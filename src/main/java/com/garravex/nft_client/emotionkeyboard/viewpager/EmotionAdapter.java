/*
 * Supplies the emotion panel's pages: page n shows code points FIRST + 20n through FIRST + 20n +
 * 19, capped at COUNT, then the delete cell, in a seven-column grid of text cells. Taps on every
 * page go to the one listener of GlobalOnItemClickManager.
 */
package com.garravex.nft_client.emotionkeyboard.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the emotion panel, each a grid of up to 20 emoji and a delete cell.
 */
public class EmotionAdapter extends FragmentPagerAdapter {

    /**
     * Package-private so GlobalOnItemClickManager can tell the delete cell from an emotion by
     * string equality; it is appended to every page.
     */
    static final String DELETE = "\u232B";
    private static final int PER_PAGE = 20;
    // The emoticons block U+1F600..U+1F64F.
    private static final int FIRST = 0x1F600;
    /**
     * 80 code points, 0x1F600 through 0x1F64F; at PER_PAGE 20 they fill pages 0 to 3, and any page
     * index from 4 up holds only the delete cell.
     */
    private static final int COUNT = 80;

    private final int pageCount;

    public EmotionAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // The page index travels in the arguments Bundle, so a page the FragmentManager rebuilds
        // still knows which slice to show.
        EmotionPage page = new EmotionPage();
        Bundle args = new Bundle();
        args.putInt("page", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public static class EmotionPage extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int page = getArguments().getInt("page");
            List<String> items = new ArrayList<>();
            for (int i = page * PER_PAGE; i < (page + 1) * PER_PAGE && i < COUNT; i++) {
                // These code points lie above U+FFFF, so Character.toChars yields a surrogate pair
                // that a single char could not hold; page 1 gives i = 20..39, code points 0x1F614
                // to 0x1F627.
                items.add(new String(Character.toChars(FIRST + i)));
            }
            items.add(DELETE);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(7);
            grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView cell = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    cell.setText(getItem(position));
                    return cell;
                }
            });
            grid.setOnItemClickListener(GlobalOnItemClickManager.getInstance().getOnItemClickListener());
            return grid;
        }
    }
}
