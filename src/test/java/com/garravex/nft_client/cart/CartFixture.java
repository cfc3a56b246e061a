/*
 * Shared helpers for the cart-area tests. They reset user 13800000003's cart through the app's own
 * Retrofit service, open the cart tab in the launcher, and reach rows of the nested cart lists.
 * Server calls run synchronously with execute and use the token held in SpUtils, so login must
 * come first. The row helpers force a layout so the RecyclerViews have view holders to return.
 */
package com.garravex.nft_client.cart;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.bean.CartListResult;
import com.garravex.nft_client.fragment.ShoppingCartFragment;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Cart set-up through the app's own calls, and row access for the cart area's tests. */
abstract class CartFixture extends AppTestBase {
    static HttpServices api() {
        return ServiceGenerator.createService(HttpServices.class);
    }

    static String token() {
        // Empty string when no one is logged in.
        return (String) SpUtils.get("token", "");
    }

    static List<CartListResult.Data.Carts> cart() throws IOException {
        return api().cartList(token()).execute().body().getData().getCarts();
    }

    /** Logs the area's user in with an empty cart holding the given sku/quantity pairs. */
    static void cartWith(int... skuNum) throws IOException {
        login("13800000003");
        for (CartListResult.Data.Carts shop : cart()) {
            for (CartListResult.Data.Items line : shop.getItems()) {
                // Every line in every shop is deleted first, so each test starts from exactly the
                // pairs it lists.
                api().goodsDelet(line.getCartId() + "", token()).execute();
            }
        }
        // Pairs are sku then quantity, while addCart takes the quantity first: cartWith(1, 2, 7,
        // 1) adds two of sku 1 and one of sku 7. An odd count leaves the last sku without a
        // quantity and fails on the array index.
        for (int i = 0; i < skuNum.length; i += 2) {
            assertTrue(api().addCart(skuNum[i + 1], skuNum[i], token()).execute().body().getResult().getCode().equals("200"));
        }
    }

    /** The launcher with the cart tab opened and loaded. */
    static MainActivity2 openCart() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        click(main, R.id.ratingBar2);
        // Waits for the first non-empty load, so the cart needs at least one line.
        waitFor(() -> !adapter(main).getData().isEmpty());
        return main;
    }

    static ShoppingCartFragment cartFragment(MainActivity2 main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingCartFragment) return (ShoppingCartFragment) f;
        }
        throw new AssertionError("no cart tab");
    }

    static View cartView(MainActivity2 main, int id) {
        return cartFragment(main).getView().findViewById(id);
    }

    static BaseQuickAdapter<CartListResult.Data.Carts, ?> adapter(MainActivity2 main) {
        return (BaseQuickAdapter<CartListResult.Data.Carts, ?>) ((RecyclerView) cartView(main, R.id.recycler_view)).getAdapter();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns the row at the position. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // An exact 1080 by 4000 measure and layout makes the RecyclerView bind holders for the
        // positions it shows; a position that is not laid out has no holder, and the lookup fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A cart line: shop row, then line within it. */
    static View line(MainActivity2 main, int shop, int line) {
        // The shop row holds its own RecyclerView under the same recycler_view id, so the inner
        // list is searched for inside that row.
        return row(row(cartView(main, R.id.recycler_view), shop).findViewById(R.id.recycler_view), line);
    }

    static void tap(View parent, int id) {
        // performClick returns false when the view has no click listener, so this also checks that
        // one is set.
        assertTrue(parent.findViewById(id).performClick());
    }
}
