/*
 * Makes a business card from product "821". The flow fills the template's fields, picks and crops
 * a picture, changes a text's content, font and colour, previews the card, saves it to the works
 * cart and reopens the saved work. CreativeCase's helpers pass each started intent through a
 * parcel to the next screen and answer its dialogs. page reads the adjust pager's current page by
 * child position, and pickFromPopup picks the first item of a popup list. The font download runs
 * off the main thread, so each test records the live threads before the pick and hands them to
 * settle afterwards. The second test points the font at a missing file and checks that its
 * progress dialog closes.
 */
package com.albetia.lovebook.creative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.creative.CreativeBusinessAdjustActivity;
import com.albetia.lovebook.second.activity.creative.CreativeBusinessCreatActivity;
import com.albetia.lovebook.second.activity.creative.CreativeBusinessPreviewActivity;
import com.albetia.lovebook.second.activity.creative.CreativeBusinessWorkPreviewActivity;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Set;

/** Business cards: fill in the template, adjust text, font and colour, preview, save to the works cart. */
public class BusinessCardTest extends CreativeCase {

    /** The views of the adjust screen's current page: pictures, background, texts, then the texts' frames. */
    private static ViewGroup page(CreativeBusinessAdjustActivity adjust) {
        // idle runs pending work first, so the pager's page reflects the last change. The current
        // page is read from the pager's first child.
        idle();
        ViewPager pager = (ViewPager) adjust.findViewById(R.id.vp_scbba);
        return (ViewGroup) pager.getChildAt(0).findViewById(R.id.fl_scbiba);
    }

    private static void pickFromPopup(int listId) {
        // The popup may not be built when the button is clicked, so the test waits for both the
        // popup and the list inside it.
        waitFor("the popup", () -> latestPopup() != null
                && latestPopup().getContentView().findViewById(listId) != null);
        AdapterView<?> list = (AdapterView<?>) latestPopup()
                .getContentView().findViewById(listId);
        // A freshly built view for position 0 is passed, so the first font or colour in the list
        // is chosen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void aCardIsFilledInAdjustedPreviewedAndSavedToTheCart() throws Exception {
        addPicture("me", 400, 300);
        CreativeBusinessCreatActivity creat = next(make("821"), CreativeBusinessCreatActivity.class);
        LinearLayout fields = (LinearLayout) creat.findViewById(R.id.ll_scbbc);
        // Field 0 is the name field. Field 3 holds the picture slot, which starts the album
        // picker.
        assertEquals("姓名", text(fields.getChildAt(0).findViewById(R.id.tv_scbibct_title)));
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_scbibct_content)).setText("李四");
        fields.getChildAt(3).findViewById(R.id.img_scbibci).performClick();
        // returnPicked answers the album picker with one picture. crop then answers the crop
        // request, and its output path is checked against the saved work.
        returnPicked(creat, 1);
        String cropped = crop(creat);
        click(creat, R.id.tv_scbbc_next);

        CreativeBusinessAdjustActivity adjust = next(creat, CreativeBusinessAdjustActivity.class);
        // On the adjust page, child 2 is the first text and child 3 the second. Clicking child 3
        // selects it, so content, font and colour changes apply to it.
        assertEquals("李四", text(page(adjust).getChildAt(2)));
        page(adjust).getChildAt(3).performClick();
        click(adjust, R.id.tv_scbba_change_content);
        answer(R.id.et_scbdbaec_content, R.id.tv_scbdbaec_sure, "13900000000");
        assertEquals("13900000000", text(page(adjust).getChildAt(3)));
        click(adjust, R.id.tv_scbba_font);
        // The thread set is taken just before the pick, so settle gets the threads that existed
        // before the font download began.
        Set<Thread> beforeFont = Thread.getAllStackTraces().keySet();
        pickFromPopup(R.id.lv_scbpwbaf);
        // The font's download ends in a message that sets it on the chosen text. Its dialog is no sign:
        // any screen's message closes that shared dialog, as the progress messages of earlier tests' previews do.
        settle(beforeFont);
        click(adjust, R.id.tv_scbba_color);
        pickFromPopup(R.id.gv_scbpwbafc);
        click(adjust, R.id.tv_scbba_next);

        CreativeBusinessPreviewActivity preview = next(adjust, CreativeBusinessPreviewActivity.class);
        // The preview pager holds 2 pages.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.vp_scbbp)).getAdapter().getCount());
        click(preview, R.id.tv_scbbp_print);
        WorkInfoModel work = savedToCart(preview);
        assertEquals("8", work.getType());
        assertEquals("821", work.getProduct_id());
        // In the first page's texts, text 0 is the name and text 1 the adjusted text with the
        // picked colour and font. Text 2 was never touched and keeps its template colour.
        List<ModuleTextModel> texts = pages(work).get(0).getText_position();
        assertEquals("李四", texts.get(0).getText());
        assertEquals("13900000000", texts.get(1).getText());
        assertEquals("200,30,30", texts.get(1).getColor());
        // Only the font file's name is compared, and the full path is the failure message.
        assertTrue(texts.get(1).getTypeface(), new File(texts.get(1).getTypeface()).getName().equals("kaiti.ttf"));
        assertEquals("102,102,102", texts.get(2).getColor());
        String picture = pages(work).get(0).getImg_position().get(0).getImg_url_show();
        // The saved picture lies in the crop's folder and is not empty.
        assertTrue(picture, picture.startsWith(new File(cropped).getParent()) && new File(picture).length() > 0);
        assertTrue(new File(work.getProduct_cover_img()).exists());

        // The saved work is reopened through the "model" extra, and its preview again shows 2
        // pages.
        CreativeBusinessWorkPreviewActivity saved = open(CreativeBusinessWorkPreviewActivity.class,
                intent(CreativeBusinessWorkPreviewActivity.class).putExtra("model", work));
        assertEquals(2, ((ViewPager) saved.findViewById(R.id.vp_scbbpw)).getAdapter().getCount());
    }

    @Test
    public void aFontThatFailsToDownloadClosesItsDialog() {
        // the stand-in has no such file: it answers 404, as a lost font would fail
        server.store.table("typefaces").get(0).put("typeface_url", "{base}/files/lost.ttf");
        CreativeBusinessCreatActivity creat = next(make("821"), CreativeBusinessCreatActivity.class);
        click(creat, R.id.tv_scbbc_next);
        CreativeBusinessAdjustActivity adjust = next(creat, CreativeBusinessAdjustActivity.class);
        page(adjust).getChildAt(3).performClick();
        click(adjust, R.id.tv_scbba_font);
        Set<Thread> beforeFont = Thread.getAllStackTraces().keySet();
        pickFromPopup(R.id.lv_scbpwbaf);
        settle(beforeFont);
        // The latest dialog is the font's download dialog, as its text shows. The download failed,
        // so it must no longer be showing.
        assertEquals(adjust.getString(R.string.cba_downing_font), text(dialog().findViewById(R.id.hh_tv_dialog_content)));
        assertFalse("the font's dialog still shows", dialog().isShowing());
    }
}
