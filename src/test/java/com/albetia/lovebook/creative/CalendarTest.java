/*
 * Makes calendar "811": choose the year, first month and lunar style, pick three pictures, get one
 * page a month, swap page 2's picture from the library, save to the works cart and preview.
 * lunarDay works out the expected lunar label of a date with ICU's Chinese calendar, so the checks
 * follow whatever next year is rather than fixed dates. pages waits until the list screen's grid
 * has an adapter, because the pages are built after the screen opens. Each screen is reached from
 * the intent its predecessor started, passed through a parcel.
 */
package com.albetia.lovebook.creative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.icu.util.ChineseCalendar;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarStyleActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarWorkEditActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarWorkListActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarWorkPreviewActivity;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Calendars: style (year, month, lunar), one page a month with lunar dates, edit a page, save, preview. */
public class CalendarTest extends CreativeCase {
    /**
     * Indexed by lunar day of month minus 1. The 30 entries cover days 1 to 30, since a lunar
     * month has 29 or 30 days.
     */
    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /** The lunar day of a date as a calendar cell shows it, from ICU's Chinese calendar. */
    private static String lunarDay(int year, int month, int day) {
        // The month is 0-based, as Calendar.FEBRUARY is 1, while the lunar DAY_OF_MONTH is
        // 1-based, hence the minus 1. For example, lunar day 15 gives DAYS[14].
        ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(year, month, day).getTime());
        return DAYS[lunar.get(ChineseCalendar.DAY_OF_MONTH) - 1];
    }

    private static GridView pages(Activity list) {
        waitFor("the pages", () -> list.findViewById(R.id.gv_sccwl) != null
                && ((GridView) list.findViewById(R.id.gv_sccwl)).getAdapter() != null);
        return (GridView) list.findViewById(R.id.gv_sccwl);
    }

    @Test
    public void aLunarCalendarIsStyledPagedEditedSavedAndPreviewed() throws Exception {
        String a = addPicture("a", 400, 300);
        addPicture("b", 400, 300);
        addPicture("c", 400, 300);
        CreativeCalendarStyleActivity style = next(make("811"), CreativeCalendarStyleActivity.class);
        // The year comes from the device clock. Reduce cannot go below it, and add then moves to
        // next year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(style, R.id.tv_sccs_year_reduce);
        assertEquals("the year can't go before this one", String.valueOf(year), text(style, R.id.tv_sccs_year));
        click(style, R.id.tv_sccs_year_add);
        click(style, R.id.tv_sccs_month_first);
        click(style, R.id.img_sccs_style_lunar);
        click(style, R.id.tv_sccs_sure);
        CommonChooseImgThirdActivity picker = next(style, CommonChooseImgThirdActivity.class);
        pickPictures(picker, 3);

        // One page a month from January of next year; each day with its lunar day below it.
        CreativeCalendarWorkListActivity list = next(picker, CreativeCalendarWorkListActivity.class);
        GridView grid = pages(list);
        // Three pictures give 3 pages.
        assertEquals(3, grid.getAdapter().getCount());
        List<String> february = texts(grid.getAdapter().getView(1, null, grid));
        // A page's last text is its page label, here the one for page 2.
        assertEquals("第2页", february.get(february.size() - 1));
        assertTrue(february.containsAll(Arrays.asList(String.valueOf(year + 1), "2")));
        int cell = february.indexOf("15");
        // The test relies on a day's lunar label lying seven texts after its day number in drawing
        // order. It checks this for February 15 and 28 of next year.
        assertEquals(lunarDay(year + 1, Calendar.FEBRUARY, 15), february.get(cell + 7));
        assertEquals(lunarDay(year + 1, Calendar.FEBRUARY, 28), february.get(february.indexOf("28") + 7));

        // The second page gets the first picture from the picture library instead of its own.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        ShadowActivity.IntentForResult editing = startedForResult(list, CreativeCalendarWorkEditActivity.class);
        CreativeCalendarWorkEditActivity edit = open(CreativeCalendarWorkEditActivity.class, parceled(editing.intent));
        assertEquals("第2页", text(edit, R.id.tv_sdwweio_page_name));
        click(edit, R.id.img_sdwweio_picture);
        PopupWindow library = latestPopup();
        GridView pictures = (GridView) library.getContentView().findViewById(R.id.gv_sdwwweiopl);
        // With the switch on, the library lists a single item. Unticking the switch lists more,
        // and item 3 is chosen; the saved work later shows picture a on page 2.
        assertEquals("pictures in use are hidden", 1, pictures.getAdapter().getCount());
        ((CheckBox) library.getContentView().findViewById(R.id.cb_sdwwweiopl_switch)).setChecked(false);
        pictures.performItemClick(pictures.getAdapter().getView(3, null, pictures), 3, 0);
        // From page 2 the first right click reaches page 3, the last. The second right click only
        // gives the end-page toast.
        click(edit, R.id.img_sdwweio_right);
        click(edit, R.id.img_sdwweio_right);
        assertEquals(edit.getString(R.string.dweio_end_page), latestToast());
        click(edit, R.id.hh_ll_top_more);
        // The editor's result is handed back to the list, as the system would on return.
        shadowOf(list).receiveResult(editing.intent, Activity.RESULT_OK, parceled(shadowOf(edit).getResultIntent()));

        click(list, R.id.tv_sccwl_print);
        // Print asks for confirmation before saving.
        sure();
        WorkInfoModel work = savedToCart(list);
        assertEquals("3", work.getType());
        // The lunar style chosen earlier is stored as "1".
        assertEquals("1", work.getIs_have_lunar());
        assertEquals(3, pages(work).size());
        assertEquals(a, pages(work).get(1).getImg_position().get(0).getImg_url());

        CreativeCalendarWorkPreviewActivity preview = open(CreativeCalendarWorkPreviewActivity.class,
                intent(CreativeCalendarWorkPreviewActivity.class).putExtra("model", work));
        // The preview builds its grid after opening, so the test waits for it before counting its
        // 3 pages.
        waitFor("the preview", () -> preview.findViewById(R.id.gv_sccwlp) != null);
        assertEquals(3, ((GridView) preview.findViewById(R.id.gv_sccwlp)).getAdapter().getCount());
    }
}
