/*
 * Drives the creative product-type screen through both of its tabs, checking what each tab lists
 * and where each tap leads. The print tab is a parent fragment with one child fragment per product
 * class. The test waits for those children, reads the second class's list, taps its second row and
 * checks the intent that starts the details screen. It then selects the business-card tab and
 * reads its class list and product grid. Next it taps a grid cell. Last, it empties a class in the
 * server's store and chooses it to reach the no-data state.
 */
package com.albetia.lovebook.creative;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.creative.CreativeTypeActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.frag.creative.CreativeBusinessListFragment;
import com.albetia.lovebook.second.frag.creative.CreativePrintListParentFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Creative types: the print tab (a tab per product class) and the business-card tab (classes and a grid). */
public class CreativeTypesTest extends CreativeCase {

    /**
     * Builds each data row through the adapter instead of reading on-screen children, so rows that
     * are off screen are read too. Adding the header count skips header views: with one header,
     * row 0 is read from adapter position 1.
     */
    private static List<String> names(ListView list, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rowCount(list); i++) {
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            out.add(text(row.findViewById(nameId)));
        }
        return out;
    }

    @Test
    public void theCreativeTypesListPrintAndBusinessCardProductsByClass() {
        CreativeTypeActivity types = open(CreativeTypeActivity.class);
        Fragment print = types.getSupportFragmentManager().getFragments().get(0);
        // The first fragment must be the print parent and must already hold three child fragments
        // before index 1 is taken, so the test waits rather than asserting right after the screen
        // opens.
        waitFor("the print classes", () -> print instanceof CreativePrintListParentFragment
                && print.getChildFragmentManager().getFragments().size() == 3);
        Fragment mugsAndFrames = print.getChildFragmentManager().getFragments().get(1);
        // The view, the list and its two rows are checked in one condition, so the wait ends only
        // when that class's products are in place.
        waitFor("the class's products", () -> mugsAndFrames.getView() != null
                && mugsAndFrames.getView().findViewById(R.id.hh_lv_base) != null
                && rowCount((ListView) mugsAndFrames.getView().findViewById(R.id.hh_lv_base)) == 2);
        ListView products = (ListView) mugsAndFrames.getView().findViewById(R.id.hh_lv_base);
        assertEquals(Arrays.asList("个性马克杯", "立体相框"), names(products, R.id.tv_siptl_name));
        // The adapter position of the second product is the header count plus one, so with no
        // headers it is position 1; the row view built there is passed to the click with id 0.
        int row = products.getHeaderViewsCount() + 1;
        products.performItemClick(products.getAdapter().getView(row, null, products), row, 0);
        // started returns the intent the screen launched for the details activity, and its extras
        // carry the tapped product's id and title.
        Intent details = started(types, ProductTypeDetailsActivity.class);
        assertEquals("813", details.getStringExtra("product_id"));
        assertEquals("立体相框", details.getStringExtra("title"));

        // Tapping the business header moves the pager to page 1, and the fragment manager's second
        // fragment is the card list checked below.
        click(types, R.id.tv_sictlh_business);
        assertEquals(1, ((ViewPager) types.findViewById(R.id.vp_sct)).getCurrentItem());
        CreativeBusinessListFragment cards = (CreativeBusinessListFragment) types.getSupportFragmentManager().getFragments().get(1);
        // The wait is on the product grid having one row, which also means the class list read
        // next has been filled.
        waitFor("the cards", () -> cards.getView() != null && cards.getView().findViewById(R.id.rlv_sfcbl_product) != null
                && rowCount((ListView) cards.getView().findViewById(R.id.rlv_sfcbl_product)) == 1);
        ListView classes = (ListView) cards.getView().findViewById(R.id.lv_sfcbl_class);
        assertEquals(Arrays.asList("商务名片", "个性名片"), names(classes, R.id.tv_sicpc_name));
        ListView grid = (ListView) cards.getView().findViewById(R.id.rlv_sfcbl_product);
        // The grid is a ListView whose rows are LinearLayouts of cells, so a card is reached as a
        // child of a row; child 1 of the first row is the card whose name and id are checked.
        LinearLayout firstRow = (LinearLayout) grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
        assertEquals("简约名片", text(((ViewGroup) firstRow.getChildAt(1)).findViewById(R.id.tv_sibl_name)));
        firstRow.getChildAt(1).performClick();
        assertEquals("822", started(types, ProductTypeDetailsActivity.class).getStringExtra("product_id"));

        // A class without products says so instead of showing the grid.
        server.store.delete("products", "product_class_id", "85");
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 0);
        // The state view is waited for rather than checked at once, because the class's products
        // are fetched after the tap.
        waitFor("the empty class", () -> cards.getView().findViewById(R.id.tv_sfcbl_state).getVisibility() == View.VISIBLE);
        assertEquals(types.getString(R.string.hh_no_data), text(cards.getView().findViewById(R.id.tv_sfcbl_state)));
    }
}
