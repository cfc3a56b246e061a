// Stand-in for the JD-style address selector's AddressSelector: a view with a tab per level
// (province, city, county, street) over a list. It asks the AddressProvider level by level and calls
// the listener when a street is picked or the next level comes back empty.
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector {
    private static final int LEVELS = 4;
    private final LinearLayout view;
    private final TextView[] tabs = new TextView[LEVELS];
    private final ListView listView;
    private final ArrayAdapter<String> listAdapter;
    private final List<?>[] lists = new List<?>[LEVELS];
    private final Object[] selected = new Object[LEVELS];
    /**
     * provider stays null until setAddressProvider runs, so nothing is asked for or listed before
     * that; the library's selector instead starts with its own default provider over its bundled
     * address data.
     */
    private AddressProvider provider;
    private OnAddressSelectedListener listener;
    private int level;
    private int request;

    public AddressSelector(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout tabRow = new LinearLayout(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(pad, pad, pad, pad);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lists[tabLevel] != null) show(tabLevel);
                }
            });
            tabRow.addView(tabs[i]);
        }
        view.addView(tabRow);
        listView = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pick(position);
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (300 * context.getResources().getDisplayMetrics().density)));
        refreshTabs();
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /** Starts over from the province list. */
    public void setAddressProvider(AddressProvider provider) {
        this.provider = provider;
        for (int i = 0; i < LEVELS; i++) {
            lists[i] = null;
            selected[i] = null;
        }
        ask(0);
    }

    private void pick(int position) {
        selected[level] = lists[level].get(position);
        for (int i = level + 1; i < LEVELS; i++) {
            lists[i] = null;
            selected[i] = null;
        }
        if (level == LEVELS - 1) {
            done();
        } else {
            ask(level + 1);
        }
        refreshTabs();
    }

    private void ask(final int askLevel) {
        final int token = ++request;
        AddressProvider.AddressReceiver receiver = new AddressProvider.AddressReceiver() {
            @Override
            public void send(List data) {
                if (token != request) return;
                request++; // one answer per question
                if (data == null || data.isEmpty()) {
                    if (askLevel > 0) done();
                } else {
                    lists[askLevel] = data;
                    show(askLevel);
                }
            }
        };
        switch (askLevel) {
            case 0:
                provider.provideProvinces(receiver);
                break;
            case 1:
                provider.provideCitiesWith(((Province) selected[0]).id, receiver);
                break;
            case 2:
                provider.provideCountiesWith(((City) selected[1]).id, receiver);
                break;
            default:
                provider.provideStreetsWith(((County) selected[2]).id, receiver);
        }
    }

    private void show(int showLevel) {
        level = showLevel;
        listAdapter.clear();
        for (Object item : lists[showLevel]) listAdapter.add(nameOf(item));
        listView.setSelection(0);
        refreshTabs();
    }

    private void done() {
        if (listener != null) {
            listener.onAddressSelected((Province) selected[0], (City) selected[1], (County) selected[2], (Street) selected[3]);
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < LEVELS; i++) {
            boolean reached = lists[i] != null;
            tabs[i].setVisibility(reached ? View.VISIBLE : View.GONE);
            tabs[i].setText(selected[i] != null ? nameOf(selected[i]) : "请选择");
            tabs[i].setTextColor(i == level ? 0xFFE4393C : 0xFF333333);
            tabs[i].setGravity(Gravity.CENTER);
        }
    }

    private static String nameOf(Object item) {
        if (item instanceof Province) return ((Province) item).name;
        if (item instanceof City) return ((City) item).name;
        if (item instanceof County) return ((County) item).name;
        return ((Street) item).name;
    }
}
