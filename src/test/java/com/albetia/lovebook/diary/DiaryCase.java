package com.albetia.lovebook.diary;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.DeviceMedia;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;

import org.junit.Before;

import java.io.IOException;

/** Diary tests: the seeded user (diaries 1-3 of seed-a7.json) logged in, the device's pictures in its media store. */
abstract class DiaryCase extends AppTestCase {

    @Before
    public void logIn() {
        DeviceMedia.reset();
        loginSeededUser();
    }

    /** A picture (a real PNG file) in the device's media store. */
    static String addPicture(String name, int width, int height) throws IOException {
        return DeviceMedia.addPicture("DCIM", name, width, height);
    }

    /** The diary-book product as its details screen hands it on (product 701 of seed-a7.json). */
    static PrintTypeDetailsModel diaryBook() {
        return JsonUtils.getModel("code", "result", PrintTypeDetailsModel.class, "{\"code\":100,\"result\":{\"product_id\":\"701\","
                + "\"product_type\":\"2\",\"product_name\":\"日记书\",\"product_price\":\"68.00\"}}", false);
    }

    static View popup() {
        android.widget.PopupWindow window = latestPopup();
        return window == null ? null : window.getContentView();
    }

    /** Picks the device's pictures at these places (the camera comes first) in the picker the activity opened. */
    static void pickPictures(Activity from, int... places) {
        HHPhotoSelectWithPreviewActivity picker = followForResult(from, HHPhotoSelectWithPreviewActivity.class);
        waitFor("the pictures", () -> picker.findViewById(R.id.hh_rv_select_photo) != null
                && ((RecyclerView) picker.findViewById(R.id.hh_rv_select_photo)).getChildCount() == DeviceMedia.pictures() + 1);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.hh_rv_select_photo);
        for (int place : places) {
            grid.findViewHolderForAdapterPosition(place).itemView.performClick();
        }
        if (places.length > 1 || picker.getIntent().getIntExtra(HHPhotoSelectWithPreviewActivity.FLAG_SELECT_COUNT, 1) > 1) {
            click(picker, R.id.hh_tv_top_more);
        }
        giveBack(from, picker);
    }
}
