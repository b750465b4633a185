/*
 * Seeds two works straight into the local database and walks through the my-works screen. It lists
 * the works by type and opens the print work's preview. It puts the other work in the cart after a
 * confirmation, then deletes both, and the print work's page file goes with it. Once the list is
 * empty, the add button's diary choice opens the diary list.
 */
package com.albetia.lovebook.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.diary.DiaryListActivity;
import com.albetia.lovebook.second.activity.print.PrintWorkPreviewActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.activity.user.UserWorkListActivity;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** My works, as the making screens keep them on the phone: listed, opened, put in the cart, deleted. */
public class WorksTest extends CloudCase {

    /**
     * Saves a two-page, unshown work of the given type. positionInfo is a JSON array whose
     * effect_img entries name the page files.
     */
    static void saveWork(String type, String productName, String positionInfo) {
        WorkInfoModel work = new WorkInfoModel();
        work.setType(type);
        work.setWork_name("我的作品");
        work.setProduct_name(productName);
        work.setProduct_total_page("2");
        work.setIs_show("0");
        work.setPosition_info(positionInfo);
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).insertWorkNew(work);
    }

    @Test
    public void myWorksAreListedByTypeOpenedPutInTheCartAndDeleted() throws IOException {
        // An empty page file that the print work's position info points at, so that deleting the
        // work can be seen removing the file.
        File page = new File(StoragePaths.saveImagePath, "page1.jpg");
        page.getParentFile().mkdirs();
        new FileOutputStream(page).close();
        saveWork("7", "照片冲印", "[{\"effect_img\":\"" + page.getPath() + "\",\"img_position\":[]}]");
        saveWork("3", "专属月历", "[]");
        MainActivity main = userCenter();
        shown(main, R.id.tv_fuc_work).performClick();
        UserWorkListActivity works = follow(main, UserWorkListActivity.class);
        // The calendar work, saved second, sits at row 0, and the print work at row 1.
        ListView list = rows(works.getWindow().getDecorView(), R.id.lv_fmw, 2);
        assertEquals(works.getString(R.string.mwf_calendar), text(row(list, 0), R.id.tv_simw_type));
        assertEquals(works.getString(R.string.ptl_print), text(row(list, 1), R.id.tv_simw_type));
        assertEquals("类型：照片冲印", text(row(list, 1), R.id.tv_imwl_module_name));

        // Editing the print work starts its preview and carries the whole WorkInfoModel as the
        // "model" extra.
        row(list, 1).findViewById(R.id.tv_imwl_edit).performClick();
        Intent preview = shadowOf(works).getNextStartedActivity();
        assertEquals(PrintWorkPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("照片冲印", ((WorkInfoModel) preview.getSerializableExtra("model")).getProduct_name());

        // Adding to the cart asks first; after the confirmation the cart screen starts and the
        // database's cart holds the calendar work.
        row(list, 0).findViewById(R.id.tv_imwl_add_car).performClick();
        sure();
        waitFor("the cart", () -> shadowOf(works).peekNextStartedActivity() != null);
        assertEquals(UserShopCarActivity.class.getName(), shadowOf(works).getNextStartedActivity().getComponent().getClassName());
        assertEquals("专属月历", LocalDataManager.getInstance(works).getShopCarWorks().get(0).getWork_name());

        // Deleting the print work also removes the page file that its position_info names.
        row(list, 1).findViewById(R.id.img_imwl_delete).performClick();
        sure();
        rows(works.getWindow().getDecorView(), R.id.lv_fmw, 1);
        assertFalse(page.exists());
        row(list, 0).findViewById(R.id.img_imwl_delete).performClick();
        sure();
        // Deleting the last work shows the empty layout and leaves no work in the database.
        waitFor("no works", () -> works.findViewById(R.id.ll_fmw_no_work).getVisibility() == View.VISIBLE);
        assertEquals(0, LocalDataManager.getInstance(works).getAllWorkNew().size());
        click(works, R.id.img_fmv_add_work);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcdt_diary).performClick();
        assertEquals(DiaryListActivity.class.getName(), shadowOf(works).getNextStartedActivity().getComponent().getClassName());
    }
}
