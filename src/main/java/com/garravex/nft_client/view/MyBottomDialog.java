/*
 * Puts an address selector's view in a title-less dialog that spans the screen width at the
 * bottom. The two setters pass the selection listener and the region provider straight to that
 * selector.
 */
package com.garravex.nft_client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;

/**
 * A dialog at the bottom of the screen holding the address selector; the region lists come from
 * the provider given to setSelectorDAta.
 */
public class MyBottomDialog extends Dialog {

    private final AddressSelector selector;

    public MyBottomDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        selector = new AddressSelector(context);
        setContentView(selector.getView());
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setGravity(Gravity.BOTTOM);
        // The full width makes the sheet span the screen, and its height follows the selector's
        // content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    public void setSelectorDAta(AddressProvider provider) {
        selector.setAddressProvider(provider);
    }
}
