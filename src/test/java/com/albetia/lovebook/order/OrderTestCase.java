package com.albetia.lovebook.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers of the cart, order and coupon tests. */
abstract class OrderTestCase extends AppTestCase {

    /** Lets the answers of requests still under way reach this test's screens, not the next test. */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    static Map<String, Object> row(String... columns) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columns.length; i += 2) {
            row.put(columns[i], columns[i + 1]);
        }
        return row;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the page (or list tab) shows its no-data state. */
    static void waitForNoData(View page) {
        String noData = page.getContext().getString(com.albetia.hhbaseutils.R.string.hh_no_data);
        waitFor("no data", () -> {
            TextView state = (TextView) page.findViewById(com.albetia.hhbaseutils.R.id.hh_tv_loadding);
            return state != null && noData.equals(state.getText().toString());
        });
    }

    /** Waits until the list holds count rows (headers aside) and returns them. */
    @SuppressWarnings("unchecked")
    static <T> List<T> waitForRows(View parent, int listId, int count) {
        List<T> rows = new ArrayList<>();
        waitFor(count + " rows", () -> {
            rows.clear();
            ListView list = parent == null ? null : (ListView) parent.findViewById(listId);
            Adapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) != null) {
                    rows.add((T) adapter.getItem(i));
                }
            }
            return rows.size() == count;
        });
        return rows;
    }

    static <T> List<T> waitForRows(View parent, int count) {
        return waitForRows(parent, com.albetia.hhbaseutils.R.id.hh_lv_base, count);
    }

    /** The row view a list shows for its item at position (headers counted). */
    static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickItem(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the app's confirm dialog with its sure button. */
    static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        org.junit.Assert.assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tv_dialog_msg));
        dialog.getWindow().getDecorView().findViewById(R.id.tv_dialog_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
