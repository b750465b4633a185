/*
 * Drives the address screens against the stub server and checks both what the screens show and
 * what the server's store holds afterwards. Each test logs in, opens an activity, types and clicks
 * through it, follows any screen it opens, hands that screen's result back with giveBack, and
 * waits for list rows or a toast. The region picker is tested inside the add form and on its own.
 * pickRegion and indexOf find a picker row by the name it shows. address() seeds extra addresses
 * by copying the row with id 1.
 */
package com.albetia.lovebook.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.BaseRegionClassListActivity;
import com.albetia.lovebook.ui.UserAddressAddActivity;
import com.albetia.lovebook.ui.UserAddressEditActivity;
import com.albetia.lovebook.ui.UserAddressManagerActivity;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.second.activity.user.UserAddressListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** Delivery addresses and the region picker. */
public class AddressTest extends AppTestCase {

    @Test
    public void anAddressAddedWithTheRegionPickerShowsInTheList() {
        loginSeededUser();
        UserAddressManagerActivity manager = open(UserAddressManagerActivity.class);
        // The seeded user starts with one address, so waiting for exactly one row makes sure the
        // list has loaded before the top-right button is pressed.
        waitFor("the address list", () -> rows(manager) == 1);
        click(manager, R.id.hh_tv_top_more);
        // The add form is followed from the manager and later given back, which is what makes the
        // manager reload to two rows.
        UserAddressAddActivity add = followForResult(manager, UserAddressAddActivity.class, 0);
        type(add, R.id.et_address_add_user, "小明");
        type(add, R.id.et_address_add_phone, "13912345678");
        type(add, R.id.et_address_detail, "中山路8号");
        click(add, R.id.tv_address_select);
        BaseRegionClassListActivity regions = followForResult(add, BaseRegionClassListActivity.class, 1);
        // Provinces, cities and districts are picked in that order, and each pickRegion waits for
        // its name because every level loads only after the previous click.
        pickRegion(regions, "浙江省");
        pickRegion(regions, "杭州市");
        pickRegion(regions, "西湖区");
        giveBack(add, regions);
        // The field joins the three picked names with no separator.
        assertEquals("浙江省杭州市西湖区", ((TextView) add.findViewById(R.id.tv_address_select)).getText().toString());
        // The new address is marked default before saving, so the check on mine.get(0) below
        // expects the older address to have lost its default flag.
        click(add, R.id.tv_address_default);
        click(add, R.id.hh_tv_top_more);
        waitForToast(R.string.add_su);
        giveBack(manager, add);
        waitFor("the new address", () -> rows(manager) == 2);
        // The new default address is listed first, and its name cell starts with a label ending in
        // a full-width colon (see "收货人：小红" in the next test), which the regex strips.
        assertEquals("小明", text(row(manager, 0), R.id.tv_user_name).replaceAll(".*：", ""));
        List<Map<String, Object>> mine = server.store.where("addresses", "user_id", "1");
        // where returns the user's rows, and the second one is the address just added.
        assertEquals("11", Store.str(mine.get(1), "district_id"));
        assertEquals("0", Store.str(mine.get(0), "is_default"));
    }

    @Test
    public void theListSetsTheDefaultEditsAndDeletes() {
        loginSeededUser();
        // Copying row 1 gives the second address the same region, which is why the edit form below
        // shows 广东省广州市天河区.
        server.store.insert("addresses", "id", address("1", "小红", "0"));
        UserAddressManagerActivity manager = open(UserAddressManagerActivity.class);
        waitFor("two addresses", () -> rows(manager) == 2);
        // A non-default address is listed after the default one.
        assertEquals("收货人：小红", text(row(manager, 1), R.id.tv_user_name));
        row(manager, 1).findViewById(R.id.tv_address_default).performClick();
        waitForToast(R.string.set_success);
        waitFor("the new default first", () -> text(row(manager, 0), R.id.tv_user_name).endsWith("小红"));
        // Making 小红 the default clears the flag on the address with id 1.
        assertEquals("0", Store.str(server.store.find("addresses", "id", "1"), "is_default"));

        // After the reorder, row 1 is the address with id 1, so the edit and the delete below both
        // act on id 1.
        row(manager, 1).findViewById(R.id.tv_address_edit).performClick();
        UserAddressEditActivity edit = followForResult(manager, UserAddressEditActivity.class, 0);
        assertEquals("广东省广州市天河区", text(edit.getWindow().getDecorView(), R.id.tv_address_select));
        type(edit, R.id.et_address_add_user, "小爱同学");
        click(edit, R.id.hh_tv_top_more);
        waitForToast(R.string.edit_su);
        assertEquals("小爱同学", Store.str(server.store.find("addresses", "id", "1"), "consignee"));
        giveBack(manager, edit);
        waitFor("the edited row", () -> text(row(manager, 1), R.id.tv_user_name).endsWith("小爱同学"));

        row(manager, 1).findViewById(R.id.tv_address_del).performClick();
        // Deleting asks for confirmation first, and sure() accepts it.
        sure();
        waitForToast(R.string.del_su);
        assertEquals(1, rows(manager));
        assertEquals(null, server.store.find("addresses", "id", "1"));
    }

    @Test
    public void anOrderPicksAnAddress() {
        loginSeededUser();
        server.store.insert("addresses", "id", address("1", "小红", "0"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddressListActivity.class);
        // In choose mode the list returns a picked address instead of managing it.
        intent.putExtra("choose_address", true).putExtra("type", "2").putExtra("key_id", "0");
        UserAddressListActivity list = open(UserAddressListActivity.class, intent);
        waitFor("two addresses", () -> rows(list) == 2);
        // In choose mode each row's set/edit/delete layout is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_set_layout).getVisibility());
        // Item positions count one leading header, because position 2 must fall on the second of
        // only two addresses, which is 小红.
        pageList(list).performItemClick(null, 2, 2);
        UserAddressListModel picked = (UserAddressListModel) shadowOf(list).getResultIntent().getSerializableExtra("model");
        assertEquals("小红", picked.getConsignee());
        assertEquals("0", picked.getFreight());

        UserAddressManagerActivity manager = open(UserAddressManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAddressManagerActivity.class).putExtra("choose_address", true));
        waitFor("two addresses", () -> rows(manager) == 2);
        // Position 1 is the first address, the one with id 1. The manager returns its pick under
        // "addressModel", not "model".
        pageList(manager).performItemClick(null, 1, 1);
        picked = (UserAddressListModel) shadowOf(manager).getResultIntent().getSerializableExtra("addressModel");
        assertEquals("1", picked.getId());
    }

    @Test
    public void mistakesInTheFormAreToldBeforeAnyRequest() {
        loginSeededUser();
        UserAddressAddActivity add = open(UserAddressAddActivity.class);
        // The name is left empty on purpose. Together the three attempts show the checks run in
        // this order: name, then phone format, then area.
        type(add, R.id.et_address_add_phone, "13912345678");
        click(add, R.id.hh_tv_top_more);
        waitForToast(R.string.input_address_add_user);
        type(add, R.id.et_address_add_user, "小明");
        type(add, R.id.et_address_add_phone, "1391234");
        click(add, R.id.hh_tv_top_more);
        waitForToast(R.string.tel_not_Mobile);
        type(add, R.id.et_address_add_phone, "13912345678");
        click(add, R.id.hh_tv_top_more);
        waitForToast(R.string.please_select_area);
        // None of the rejected attempts reached the add request.
        assertEquals(false, server.calls.contains("addadress"));
    }

    @Test
    public void aPickWithNoRegionsLeavesTheAreaToChoose() {
        loginSeededUser();
        // With the regions table empty the picker has nothing to offer.
        server.store.table("regions").clear();
        UserAddressAddActivity add = open(UserAddressAddActivity.class);
        type(add, R.id.et_address_add_user, "小明");
        type(add, R.id.et_address_add_phone, "13912345678");
        click(add, R.id.tv_address_select);
        BaseRegionClassListActivity regions = followForResult(add, BaseRegionClassListActivity.class, 1);
        // Giving the picker back without a pick leaves the area blank, and saving still asks for
        // one.
        giveBack(add, regions);
        assertEquals("", ((TextView) add.findViewById(R.id.tv_address_select)).getText().toString());
        click(add, R.id.hh_tv_top_more);
        waitForToast(R.string.please_select_area);
    }

    @Test
    public void aCityWithNoDistrictsEndsThePickAndBackGoesUpALevel() {
        // Opened on its own, the picker's result can be read straight from its result intent.
        BaseRegionClassListActivity regions = open(BaseRegionClassListActivity.class);
        pickRegion(regions, "广东省");
        waitFor("the cities", () -> indexOf((ListView) regions.findViewById(R.id.listview), "东莞市") >= 0);
        // Back at the city level returns to the provinces instead of finishing, as the next
        // assertion checks.
        regions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(false, regions.isFinishing());
        pickRegion(regions, "浙江省");
        waitFor("the cities", () -> indexOf((ListView) regions.findViewById(R.id.listview), "杭州市") >= 0);
        regions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Zhejiang's cities are already loaded at this point, so opening it again must not send
        // another regionlist request.
        int requests = Collections.frequency(server.calls, "regionlist");
        pickRegion(regions, "浙江省");
        assertEquals(requests, Collections.frequency(server.calls, "regionlist"));
        regions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pickRegion(regions, "广东省");
        // 东莞市 has no districts, so picking it ends the pick at two levels.
        pickRegion(regions, "东莞市");
        waitFor("the pick to end", regions::isFinishing);
        // Ids and names are each joined with a leading comma, one entry per picked level, in the
        // same order in both extras.
        assertEquals(",2,6", shadowOf(regions).getResultIntent().getStringExtra("type_id"));
        assertEquals(",广东省,东莞市", shadowOf(regions).getResultIntent().getStringExtra("type_name"));
    }

    private static Map<String, Object> address(String userId, String consignee, String isDefault) {
        // The copy goes into a new LinkedHashMap, so changing it leaves the stored row 1 alone.
        // Every other field keeps row 1's values.
        Map<String, Object> row = new LinkedHashMap<>(server.store.find("addresses", "id", "1"));
        row.put("user_id", userId);
        row.put("consignee", consignee);
        row.put("is_default", isDefault);
        return row;
    }

    // ---- helpers

    private static void pickRegion(BaseRegionClassListActivity picker, String name) {
        // The wait is needed because the list is rebuilt after each pick.
        waitFor("region " + name, () -> indexOf((ListView) picker.findViewById(R.id.listview), name) >= 0);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        int i = indexOf(list, name);
        // A fresh row view is built for the click, because performItemClick needs a view and the
        // list may not have laid out its children.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Draining the main looper runs the click's posted work before the caller picks the next
        // level.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row showing the name (the picker empties its list on its own thread while the next level loads). */
    private static int indexOf(ListView list, String name) {
        // A missing list or adapter means the level is not shown yet, and gives -1.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        try {
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (name.equals(text(adapter.getView(i, null, list), R.id.tv_region_name))) {
                    return i;
                }
            }
        } catch (IndexOutOfBoundsException loading) {
            return -1;
        }
        return -1;
    }
}
