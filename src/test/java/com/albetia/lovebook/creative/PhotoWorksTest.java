/*
 * Makes three kinds of photo work from pictures added to the device: an ID-photo sheet, a
 * two-sided mug and a paged photo frame. Each work is saved to the cart and then reopened in its
 * preview. Every test starts the maker through makeWithPictures and moves on to the work activity.
 * There it fills or edits slots, names the work through a dialog and confirms printing, then reads
 * the saved WorkInfoModel back. The stored pages are checked for picture paths, texts and page
 * counts. The mug is also reopened through the user's works list.
 */
package com.albetia.lovebook.creative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkActivity;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativeMugWorkActivity;
import com.albetia.lovebook.second.activity.creative.CreativeMugWorkPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativePhotoFramePreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativePhotoFrameWorkActivity;
import com.albetia.lovebook.second.activity.creative.CreativePhotoFrameWorkPreviewActivity;
import com.albetia.lovebook.second.activity.user.UserWorkListActivity;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ID photos, mugs and photo frames: pictures picked and placed, the work saved to the cart, its preview. */
public class PhotoWorksTest extends CreativeCase {

    /**
     * Reads the name from the local database by the work's id rather than from the returned model,
     * so the check covers what was stored.
     */
    private static String savedName(WorkInfoModel work) {
        return LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).getWorkNewById(work.getId()).getWork_name();
    }

    @Test
    public void anIdPhotoSheetIsCroppedNamedAndSaved() throws Exception {
        String me = addPicture("me", 400, 300);
        CreativeIdentifyPhotoWorkActivity sheet = next(makeWithPictures("814", 1), CreativeIdentifyPhotoWorkActivity.class);
        // With one picture placed, the sheet's frame holds four children; the preview below
        // expects the same count.
        assertEquals(4, ((FrameLayout) sheet.findViewById(R.id.fl_sciw)).getChildCount());
        // Tapping the frame opens the cropper, which crop completes before the work is named.
        click(sheet, R.id.fl_sciw);
        crop(sheet);
        click(sheet, R.id.tv_sciw_work_name);
        answer(R.id.et_dcwen_content, R.id.tv_dcwen_sure, "小明的证件照");
        click(sheet, R.id.tv_sciw_print);
        sure();
        WorkInfoModel work = savedToCart(sheet);
        assertEquals("5", work.getType());
        assertEquals("小明的证件照", savedName(work));
        // Each slot on the first page keeps the original picture as its source while showing a
        // different file, and both halves are asserted for every slot.
        for (ModuleImgModel slot : pages(work).get(0).getImg_position()) {
            assertEquals(me, slot.getImg_url());
            assertNotEquals(me, slot.getImg_url_show());
        }
        CreativeIdentifyPhotoWorkPreviewActivity preview = open(CreativeIdentifyPhotoWorkPreviewActivity.class,
                intent(CreativeIdentifyPhotoWorkPreviewActivity.class).putExtra("model", work));
        assertEquals(4, ((FrameLayout) preview.findViewById(R.id.fl_scdwp)).getChildCount());
    }

    @Test
    public void aMugGetsTextAndALibraryPictureAndIsPreviewedFromMyWorks() throws Exception {
        String a = addPicture("a", 400, 300);
        String b = addPicture("b", 400, 300);
        CreativeMugWorkActivity mug = next(makeWithPictures("812", 2), CreativeMugWorkActivity.class);
        ViewPager sides = (ViewPager) mug.findViewById(R.id.vp_cmw);
        // The front side's container is fetched again before the second tap instead of reusing the
        // first reference; the second tap of child 3 leads to the text dialog answered next.
        ViewGroup front = (ViewGroup) sides.getChildAt(0).findViewById(R.id.fl_scmimwp);
        front.getChildAt(3).performClick();
        front = (ViewGroup) sides.getChildAt(0).findViewById(R.id.fl_scmimwp);
        front.getChildAt(3).performClick();
        answer(R.id.et_scbdbaec_content, R.id.tv_scbdbaec_sure, "生日快乐");
        ((ViewGroup) sides.getChildAt(0).findViewById(R.id.fl_scmimwp)).getChildAt(2).performClick();
        click(mug, R.id.ll_cmw_lib);
        GridView library = (GridView) latestPopup()
                .getContentView().findViewById(R.id.gv_scmwmwpl);
        // The library offers three entries, and entry 2 is the one applied to the selected slot.
        assertEquals(3, library.getAdapter().getCount());
        library.performItemClick(library.getAdapter().getView(2, null, library), 2, 0);
        // Choosing the opposite side moves the pager to page 1.
        click(mug, R.id.rb_cmw_opposite);
        assertEquals(1, sides.getCurrentItem());
        click(mug, R.id.ll_cmw_lib);
        assertEquals(mug.getString(R.string.cmw_please_choose_edit_img), latestToast());
        click(mug, R.id.hh_ll_top_more);
        sure();
        WorkInfoModel work = savedToCart(mug);
        assertEquals("4", work.getType());
        assertEquals("生日快乐", pages(work).get(0).getText_position().get(0).getText());
        // The first slots of both sides hold picture a, and the last assertion makes sure a and b
        // are different paths, so a mix-up with b would be caught.
        assertEquals(a, pages(work).get(0).getImg_position().get(0).getImg_url());
        assertEquals(a, pages(work).get(1).getImg_position().get(0).getImg_url());
        assertNotEquals(b, a);

        // The saved mug is reopened from the works list: the edit button of row 0 leads to the mug
        // preview, whose opposite button switches it to page 1.
        UserWorkListActivity works = open(UserWorkListActivity.class);
        waitFor("my works", () -> ((ListView) works.findViewById(R.id.lv_fmw)).getAdapter() != null);
        ListView rows = (ListView) works.findViewById(R.id.lv_fmw);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_imwl_edit).performClick();
        CreativeMugWorkPreviewActivity preview = next(works, CreativeMugWorkPreviewActivity.class);
        click(preview, R.id.rb_cmwp_opposite);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.vp_cmwp)).getCurrentItem());
    }

    @Test
    public void aPhotoFrameIsPagedPreviewedNamedAndSaved() throws Exception {
        addPicture("a", 400, 300);
        addPicture("b", 400, 300);
        CreativePhotoFrameWorkActivity frame = next(makeWithPictures("813", 2), CreativePhotoFrameWorkActivity.class);
        // The frame starts on its first page, so stepping left only shows the start-page toast,
        // while stepping right shows the second page's name.
        assertEquals("相框一", text(frame, R.id.tv_scpfw_page_name));
        click(frame, R.id.img_scpfw_left);
        assertEquals(frame.getString(R.string.dweio_start_page), latestToast());
        click(frame, R.id.img_scpfw_right);
        assertEquals("相框二", text(frame, R.id.tv_scpfw_page_name));
        click(frame, R.id.tv_scpfw_preview);
        CreativePhotoFramePreviewActivity big = next(frame, CreativePhotoFramePreviewActivity.class);
        waitFor("the big preview", () -> big.findViewById(R.id.img_scpfp) != null);
        View picture = big.findViewById(R.id.img_scpfp);
        // The preview picture keeps a 3:2 width-to-height shape: 3 times the height should equal 2
        // times the width within 3 pixels, so a width of 600 with a height of 400 gives 1200 on
        // both sides.
        assertEquals(3 * picture.getLayoutParams().height, 2 * picture.getLayoutParams().width, 3);
        click(frame, R.id.tv_scpfw_work_name);
        answer(R.id.et_dcwen_content, R.id.tv_dcwen_sure, "客厅相框");
        click(frame, R.id.tv_scpfw_print);
        sure();
        WorkInfoModel work = savedToCart(frame);
        assertEquals("6", work.getType());
        assertEquals("客厅相框", savedName(work));
        // The work is saved with two pages, one for each page of the frame.
        assertEquals(2, pages(work).size());

        // The preview is opened directly with the saved model as its extra, and stepping right
        // reaches the second page's name.
        CreativePhotoFrameWorkPreviewActivity preview = open(CreativePhotoFrameWorkPreviewActivity.class,
                intent(CreativePhotoFrameWorkPreviewActivity.class).putExtra("model", work));
        click(preview, R.id.img_scpfwp_right);
        assertEquals("相框二", text(preview, R.id.tv_scpfwp_page_name));
    }
}
