/*
 * Checks the QR code page, the share page, the help and web pages, and the image browser, mostly
 * through Robolectric shadows: a WebView's last loaded URL, the toast text and the next started
 * activity. A saved picture is confirmed by cutting the path out of the success toast and checking
 * that the file there is non-empty. The second QR test runs in native graphics mode with real
 * bitmaps, so saving the same code twice shows whether the first save left the bitmap usable.
 */
package com.albetia.lovebook.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.lovebook.AboutUsActivity;
import com.albetia.lovebook.ImageBrowerActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.WebViewActivity;
import com.albetia.lovebook.WebViewHelperActivity;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserQrCodeActivity;
import com.albetia.lovebook.second.activity.user.UserShareActivity;
import com.albetia.lovebook.ui.model.LookBigPicModel;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.wxapi.WXEntryActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** My QR code, sharing the app, web pages and the big-picture browser. */
public class ShareWebTest extends AccountTestCase {

    /**
     * Under Robolectric a WebView draws nothing, and its shadow records the last URL it was asked
     * to load, which is what these tests compare.
     */
    static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theQrCodeAndTheShareOpenFromTheUserCenter() {
        logIn();
        MainActivity main = userCenter();
        click(main, R.id.tv_center_my_qr);
        UserQrCodeActivity qr = follow(main, UserQrCodeActivity.class);
        waitFor("the invite code", () -> qr.findViewById(R.id.tv_eqr_invite_code) != null);
        // The invite code is shown after its label prefix.
        assertEquals("邀请码：LB0001", textOrEmpty(qr, R.id.tv_eqr_invite_code));
        ImageView code = (ImageView) qr.findViewById(R.id.img_eqr_qr);
        // Glide shows the loaded QR through a TransitionDrawable, and the picture is in place only
        // once the second layer is a GlideBitmapDrawable.
        waitFor("the QR picture", () -> code.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) code.getDrawable()).getDrawable(1).getCurrent() instanceof GlideBitmapDrawable);
        ((DefaultTopViewManager) qr.getTopManager().getTopViewManager()).getMoreLayout().performClick();
        waitFor("the save", () -> String.valueOf(latestToast()).startsWith("图片已保存到"));
        // The saved path follows the toast's prefix, so cutting the prefix away gives the file to
        // check.
        assertTrue(new File(latestToast().substring("图片已保存到".length())).length() > 0);

        click(main, R.id.ll_usercenter_share);
        UserShareActivity share = follow(main, UserShareActivity.class);
        waitFor("the share page", () -> share.findViewById(R.id.wv_sgi_bg) != null);
        // The share background loads in a WebView from the server's image URL.
        assertEquals(server.baseUrl() + "/img/share_bg.png", lastUrl((WebView) share.findViewById(R.id.wv_sgi_bg)));
        click(share, R.id.tv_sgi_share);
        PopupWindow window = latestPopup();
        ((LinearLayout) window.getContentView().findViewById(com.albetia.hhbaseutils.R.id.hh_ll_share_items)).getChildAt(0).performClick();
        waitFor("the share sent to WeChat", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && WXEntryActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("wx_resp_err_code", -1));
    }

    /** Drawn with real bitmaps, which stay unusable once recycled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQrCodeSavedTwiceGivesTwoPictures() {
        logIn();
        MainActivity main = userCenter();
        click(main, R.id.tv_center_my_qr);
        UserQrCodeActivity qr = follow(main, UserQrCodeActivity.class);
        waitFor("the invite code", () -> qr.findViewById(R.id.tv_eqr_invite_code) != null);
        ImageView code = (ImageView) qr.findViewById(R.id.img_eqr_qr);
        waitFor("the QR picture", () -> code.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) code.getDrawable()).getDrawable(1).getCurrent() instanceof GlideBitmapDrawable);
        for (int i = 0; i < 2; i++) {
            // Toasts are reset each round so that the wait sees this round's save, not the toast
            // left by the previous one.
            ShadowToast.reset();
            ((DefaultTopViewManager) qr.getTopManager().getTopViewManager()).getMoreLayout().performClick();
            waitFor("save " + (i + 1), () -> String.valueOf(latestToast()).startsWith("图片已保存到"));
            assertTrue("save " + (i + 1), new File(latestToast().substring("图片已保存到".length())).length() > 0);
            pause(10);
        }
    }

    @Test
    public void helpPagesAndBigPicturesShowWhatTheStandInServes() {
        logIn();
        AboutUsActivity about = open(AboutUsActivity.class);
        waitFor("about us", () -> about.findViewById(R.id.tv_about_us) != null);
        click(about, R.id.tv_about_us);
        WebViewHelperActivity help = follow(about, WebViewHelperActivity.class);
        waitFor("the help page", () -> help.findViewById(R.id.wv_helper) != null);
        // The help page URL is fetched back from the server to check the page's text.
        String page = lastUrl((WebView) help.findViewById(R.id.wv_helper));
        assertTrue(new String(server.upload(page), StandardCharsets.UTF_8).contains("我们用照片和文字"));
        assertEquals(about.getString(R.string.about_us), textOrEmpty(help, com.albetia.hhbaseutils.R.id.hh_tv_top_title));

        // helper_id 9 has no page, so the helper shows the shared load-failed text.
        WebViewHelperActivity missing = open(WebViewHelperActivity.class, new Intent(about, WebViewHelperActivity.class).putExtra("helper_id", "9"));
        waitFor("the failure", () -> missing.findViewById(com.albetia.hhbaseutils.R.id.hh_tv_loadding) != null
                && textOrEmpty(missing, com.albetia.hhbaseutils.R.id.hh_tv_loadding).equals(about.getString(com.albetia.hhbaseutils.R.string.hh_load_failed)));

        click(about, R.id.tv_as_privacy_protect);
        WebViewActivity privacy = follow(about, WebViewActivity.class);
        // The privacy link opens a fixed address that is not built from the test server's base
        // URL.
        assertEquals("http://api.app.example/userhelper/101/0.html", lastUrl((WebView) privacy.findViewById(R.id.wv_helper)));

        ArrayList<LookBigPicModel> pictures = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            pictures.add(new LookBigPicModel(server.baseUrl() + "/img/" + name + ".png"));
        }
        // Opens the browser at index 1, shown 1-based as 2/3. Paging to index 2 then shows 3/3.
        WorkPageUtils.openImageBrowser(about, pictures, 1);
        ImageBrowerActivity browser = follow(about, ImageBrowerActivity.class);
        assertEquals("2/3", textOrEmpty(browser, com.albetia.hhbaseutils.R.id.hh_tv_top_title));
        ((ViewPager) browser.findViewById(com.albetia.hhbaseutils.R.id.hh_vp_image_brower)).setCurrentItem(2);
        assertEquals("3/3", textOrEmpty(browser, com.albetia.hhbaseutils.R.id.hh_tv_top_title));
        // The download button saves the current picture, and its toast ends with the saved path.
        click(browser, com.albetia.hhbaseutils.R.id.hh_img_image_brower_down);
        String done = browser.getString(R.string.down_finish_save_to);
        waitFor("the download", () -> String.valueOf(latestToast()).startsWith(done));
        assertTrue(new File(latestToast().substring(done.length())).length() > 0);
    }
}
