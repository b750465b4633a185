package com.albetia.lovebook.cloud;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.DeviceMedia;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Cloud album tests: user 1401 (bound to store 501) logged in, the device's pictures, list rows as shown. */
abstract class CloudCase extends AppTestCase {
    static final String CLOUD_USER = "1401";

    @Before
    public void logInCloudUser() {
        // this test's database, before a late thread of an earlier test can open its own again
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        DeviceMedia.reset();
        LoginModel model = JsonUtils.parseObject(LoginModel.class, UserApi.login("13800001401", USER_PWD, "", true));
        UserPrefs.saveLoginModel(RuntimeEnvironment.getApplication(), model);
        server.calls.clear();
    }

    /** The user's cloud album, opened from the user center. */
    static UserCloudAlbumListActivity album() {
        MainActivity main = userCenter();
        shown(main, R.id.img_uc_upload_cloud).performClick();
        UserCloudAlbumListActivity album = follow(main, UserCloudAlbumListActivity.class);
        rows(album.getWindow().getDecorView(), R.id.lv_cal, 2);
        return album;
    }

    /** Puts a picture (a real PNG file) in a folder of the device's media store; returns its path. */
    static String addPicture(String dir, String name) throws IOException {
        return DeviceMedia.addPicture(dir, name, 40, 30);
    }

    static void clickMore(BaseActivity activity) {
        ((DefaultTopViewManager) activity.getTopManager().getTopViewManager()).getMoreLayout().performClick();
    }
}
