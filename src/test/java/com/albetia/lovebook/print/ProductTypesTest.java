/*
 * Tests for product screens, run against the stub server. One test opens the print type's product
 * list, then a product's details, and checks which picture source and product id the create dialog
 * starts with. Another test follows a main-page icon to the photo book. A third checks the guards
 * before making: a members-only product offers membership, a stopped product only toasts, and an
 * unknown id shows the no-data text.
 */
package com.albetia.lovebook.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.creative.CreativeCase;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdCloudActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeListActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;

import org.junit.Test;

/** Product types: the list of a product type, a product's details, and the checks before making it. */
public class ProductTypesTest extends CreativeCase {

    @Test
    public void thePrintProductsOpenTheirDetailsAndStartFromAPictureSource() {
        // Product type 7 gives the print title asserted next.
        ProductTypeListActivity list = open(ProductTypeListActivity.class,
                intent(ProductTypeListActivity.class).putExtra("product_type", "7"));
        assertEquals(list.getString(R.string.ptl_print), text(list, R.id.hh_tv_top_title));
        ListView products = rows(list, R.id.hh_lv_base, 3);
        // getHeaderViewsCount() + 1 is the second data row, the five-inch print.
        assertEquals("五寸照片冲印", text(products.getAdapter().getView(products.getHeaderViewsCount() + 1, null, products)
                .findViewById(R.id.tv_siptl_name)));
        // clickRow with index 1 opens that same second product, so the details title matches it.
        clickRow(products, 1);
        ProductTypeDetailsActivity details = next(list, ProductTypeDetailsActivity.class);
        assertEquals("五寸照片冲印", text(details, R.id.hh_tv_top_title));
        // The create button appears only after the details load, so the click waits for it.
        waitFor("the details", () -> details.findViewById(R.id.tv_ptd_creat) != null);
        click(details, R.id.tv_ptd_creat);
        // Choosing the cloud album starts the cloud chooser with the product model, whose id 802
        // is that second product's id.
        dialog().findViewById(R.id.tv_sdcit_album).performClick();
        assertEquals("802", ((PrintTypeDetailsModel) started(details,
                CommonChooseImgThirdCloudActivity.class).getSerializableExtra("model")).getProduct_id());
    }

    @Test
    public void thePhotoBookIconListsThePhotoBook() {
        loginSeededUser();
        MainActivity main = open(MainActivity.class);
        ViewGroup icons = shown(main, R.id.ll_sfmp_type);
        // The icon bar fills asynchronously; the test waits for all six icons and then clicks the
        // second one.
        waitFor("the icons", () -> icons.getChildCount() == 6);
        icons.getChildAt(1).performClick();
        ListView products = rows(follow(main, ProductTypeListActivity.class), R.id.hh_lv_base, 1);
        assertEquals("旅行照片书", text(row(products, 0), R.id.tv_siptl_name));
    }

    @Test
    public void membersOnlyAndStoppedProductsAreNotMade() {
        // A members' product in the list offers membership to an ordinary user.
        ListView products = rows(open(ProductTypeListActivity.class,
                intent(ProductTypeListActivity.class).putExtra("product_type", "7")), R.id.hh_lv_base, 3);
        // The list activity is recovered from the ListView's context, because the chained call
        // above kept only the list.
        ProductTypeListActivity list = (ProductTypeListActivity) products.getContext();
        // The third row is the members-only product, and the seeded session here is an ordinary
        // user.
        clickRow(products, 2);
        assertEquals(list.getString(R.string.ptl_not_vip), text(dialog().findViewById(R.id.tv_dialog_msg)));
        // Confirming the membership dialog starts the promotion-team screen.
        sure();
        started(list, UserJoinPromotionTeamActivity.class);

        // A product whose making is stopped says why and opens nothing.
        ProductTypeDetailsActivity stopped = make("823");
        assertEquals("该名片暂停制作", latestToast());
        // getNextStartedActivity being null shows that nothing was opened after the toast.
        assertNull(shadowOf(stopped).getNextStartedActivity());

        // An unknown product shows no details.
        Intent unknown = intent(ProductTypeDetailsActivity.class).putExtra("product_id", "999").putExtra("title", "作品");
        ProductTypeDetailsActivity none = open(ProductTypeDetailsActivity.class, unknown);
        // The wait requires the productinfo call to be recorded, so the no-data text is checked
        // after the request rather than before it.
        waitFor("no data", () -> server.calls.contains("productinfo") && none.findViewById(R.id.hh_tv_loadding) != null
                && none.getString(R.string.hh_no_data).equals(text(none, R.id.hh_tv_loadding)));
    }
}
