package com.albetia.lovebook.community;

import android.app.Activity;
import android.view.View;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.DeviceMedia;
import com.albetia.lovebook.R;

import org.junit.Before;

import java.io.IOException;

/** Community tests: the seeded user logged in, list rows read as shown, the device's media store. */
abstract class CommunityCase extends AppTestCase {

    @Before
    public void logIn() {
        DeviceMedia.reset();
        loginSeededUser();
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String stateText(View root) {
        return text(root, R.id.hh_tv_loadding);
    }

    /** Puts a picture (a real PNG file) in the device's media store. */
    static String addPicture(String name) throws IOException {
        return DeviceMedia.addPicture("DCIM", name, 40, 30);
    }
}
