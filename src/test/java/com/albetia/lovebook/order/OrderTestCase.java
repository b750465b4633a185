package com.albetia.lovebook.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;

import org.junit.After;


/** Helpers of the cart, order and coupon tests. */
abstract class OrderTestCase extends AppTestCase {

    /** Lets the answers of requests still under way reach this test's screens, not the next test. */
    @After
    public void settle() {
        pause();
    }

    /** Waits until the page (or list tab) shows its no-data state. */
    static void waitForNoData(View page) {
        String noData = page.getContext().getString(com.albetia.hhbaseutils.R.string.hh_no_data);
        waitFor("no data", () -> {
            TextView state = (TextView) page.findViewById(com.albetia.hhbaseutils.R.id.hh_tv_loadding);
            return state != null && noData.equals(state.getText().toString());
        });
    }

    /** The row view a list shows for its item at position (headers counted). */
    static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
