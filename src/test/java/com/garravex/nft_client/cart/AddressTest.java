/*
 * Exercises the address list and the add/edit form for user 13800000003, reusing the address
 * helpers from OrderPayTest and the row layout helpers from CartFixture. Each form is built from
 * the intent the list started. save hands the form's result code back to the list with
 * receiveResult, so the list reacts as after a real return. One test walks an address from
 * creation to deletion; the other checks the form's field-by-field validation and the answer for
 * an unknown id.
 */
package com.garravex.nft_client.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.AddAddressActivity;
import com.garravex.nft_client.activity.MyAddressListActivity;
import com.garravex.nft_client.bean.AddressListResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.garravex.nft_client.cart.OrderPayTest.addressPicker;
import static com.garravex.nft_client.cart.OrderPayTest.addresses;
import static com.garravex.nft_client.cart.OrderPayTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends CartFixture {
    /** Picks the region level by level in the selector that getRegion feeds. */
    static void pickRegion(Activity add, String... names) {
        // Once the area field opens the selector, the varargs-only pickRegion overload chooses
        // each level in turn, and the wait holds until that selector dialog is no longer showing.
        click(add, R.id.tv_area);
        Dialog selector = ShadowDialog.getLatestDialog();
        pickRegion(names);
        waitFor(() -> !selector.isShowing());
    }

    static int find(MyAddressListActivity list, String consignee) {
        List<AddressListResult.Data.Rows> rows = addresses(list);
        // A linear scan that returns the first row with that consignee, or -1 when no row has it.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getConsignee().equals(consignee)) return i;
        return -1;
    }

    static View row(MyAddressListActivity list, String consignee) {
        // The consignee must be in the list: -1 gives no view holder, and the lookup fails.
        return row(list.findViewById(R.id.recycler_view), find(list, consignee));
    }

    static void save(AddAddressActivity form, MyAddressListActivity list, Intent toForm) {
        click(form, R.id.btn_save);
        waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Passes the form's result code with no data, against the intent the list started.
        shadowOf(list).receiveResult(toForm, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void anAddressIsAddedEditedMadeDefaultAndDeleted() {
        login("13800000003");
        MyAddressListActivity list = addressPicker(new Intent(RuntimeEnvironment.getApplication(), MyAddressListActivity.class));
        click(list, R.id.btn_add);
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, toAdd).setup().get();
        assertEquals("新增收货地址", shown(add, R.id.tv_title));
        type(add, R.id.edit_name, "赵大");
        type(add, R.id.edit_phone, "13900000003");
        pickRegion(add, "山东省", "潍坊市", "寿光市");
        // The form joins the region names without spaces, while the list row and the edit form
        // show them separated by spaces.
        assertEquals("山东省潍坊市寿光市", shown(add, R.id.tv_area));
        type(add, R.id.edit_address, "菜园路2号");
        save(add, list, toAdd);
        waitFor(() -> find(list, "赵大") >= 0);
        assertEquals("山东省 潍坊市 寿光市菜园路2号", ((TextView) row(list, "赵大").findViewById(R.id.tv_address)).getText());
        // A newly added address starts out as not the default.
        assertFalse(((CheckBox) row(list, "赵大").findViewById(R.id.checkbox)).isChecked());

        press(row(list, "赵大").findViewById(R.id.line_redact));
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, toEdit).setup().get();
        waitFor(() -> shown(edit, R.id.edit_name).equals("赵大"));
        assertEquals("编辑收货地址", shown(edit, R.id.tv_title));
        assertEquals("山东省 潍坊市 寿光市", shown(edit, R.id.tv_area));
        type(edit, R.id.edit_address, "菜园路9号");
        save(edit, list, toEdit);
        waitFor(() -> addresses(list).get(find(list, "赵大")).getAddress().equals("菜园路9号"));

        tap(row(list, "赵大"), R.id.checkbox);
        // Checking the box makes this address the default and unchecks the previous default, 王五.
        waitFor(() -> addresses(list).get(find(list, "赵大")).getIsDefault() == 1);
        assertTrue(((CheckBox) row(list, "赵大").findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(list, "王五").findViewById(R.id.checkbox)).isChecked());

        press(row(list, "赵大").findViewById(R.id.line_delete));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick());
        waitForToast("删除成功");
        waitFor(() -> find(list, "赵大") < 0);
        // Once the default address is deleted, 王五 is the default again.
        assertEquals(1, addresses(list).get(find(list, "王五")).getIsDefault());
    }

    @Test
    public void theFormIsCheckedBeforeSavingAndAMissingAddressIsReported() {
        login("13800000003");
        Intent toAdd = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("type", 1);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, toAdd).setup().get();
        String[] fields = {"请输入收货人", "请输入正确的手机号", "请选择区域", "请输入详细地址"};
        // Each save click must show the message for the first field still missing, in this order.
        // The loop then fills that field, except after the last message, which stays the latest
        // toast.
        for (String message : fields) {
            click(add, R.id.btn_save);
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            if (message.equals(fields[0])) type(add, R.id.edit_name, "赵大");
            if (message.equals(fields[1])) type(add, R.id.edit_phone, "13900000003");
            if (message.equals(fields[2])) pickRegion(add, "河南省", "郑州市", "中牟县");
        }

        // An id with no stored address, under type 2, makes the form report it as missing once it
        // loads.
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("type", 2).putExtra("id", 9999);
        Robolectric.buildActivity(AddAddressActivity.class, toEdit).setup();
        waitForToast("收货地址不存在");
    }
}
