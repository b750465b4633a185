/*
 * Tests for barcode scanning, which build codes with ZXing and feed them to the app in two ways.
 * Camera codes become NV21 preview frames that are pushed through the Robolectric camera shadow,
 * after the preview surface's callbacks have fired. Album codes are drawn into PNG files and
 * returned as the picker's result. Each test checks where the scan leads: the result page for
 * plain text, store binding for an invite-code URL, and the goods list for an EAN-13 barcode.
 * Every camera test calls surfaceReady before show.
 */
package com.albetia.lovebook.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.StringUtils;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.shops.GoodsListActivity;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.albetia.lovebook.ui.MyStoreActivity;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.zxing.CaptureActivity;
import com.albetia.lovebook.zxing.CaptureFragment;
import com.albetia.lovebook.zxing.CaptureMainActivity;
import com.albetia.lovebook.zxing.CaptureResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.qrcode.scanner.camera.CameraManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Codes read from the camera's frames and from an album picture, and where each goes. */
public class ScanTest extends AppTestCase {
    /**
     * The frame is landscape, 640 wide by 480 high, as the back camera delivers it.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    /**
     * QR codes are 300×300; other formats, such as EAN-13 here, are 300×120. The UTF-8 hint lets
     * the Chinese text be encoded.
     */
    static BitMatrix code(BarcodeFormat format, String text) throws WriterException {
        return new MultiFormatWriter().encode(text, format, 300, format == BarcodeFormat.QR_CODE ? 300 : 120,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /**
     * A preview frame (NV21) as the back camera delivers it: landscape, turned a quarter from the
     * upright screen on which the user sees the code in the middle.
     */
    static byte[] frame(BitMatrix code) {
        // NV21 has a full-size luma plane plus interleaved chroma at a quarter of the samples per
        // channel: 640×480×3/2 = 460800 bytes.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 makes the chroma neutral. The luma bytes are overwritten below, leaving a grey-free
        // black-and-white image.
        Arrays.fill(data, (byte) 128);
        // Turned a quarter, the code's width runs along the frame's height. It is centred: left =
        // (480−300)/2 = 90 and top = (640−300)/2 = 170 for a 300-pixel QR.
        int left = (HEIGHT - code.getWidth()) / 2, top = (WIDTH - code.getHeight()) / 2;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // This maps frame pixel (x, y) to code column cx and row cy. For example, x=170
                // and y=389 give cx=479−389−90=0 and cy=0, the code's top-left module.
                int cx = HEIGHT - 1 - y - left, cy = x - top;
                // Pixels outside the code's bounds are light.
                boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                // Only the luma plane, the first WIDTH×HEIGHT bytes, is written.
                data[y * WIDTH + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    /** The preview surface of the screen comes up, as the system reports it. */
    static void surfaceReady(Activity activity, int id) {
        // The SurfaceView's shadow exposes a fake holder, whose registered callbacks stand in for
        // the system's.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(activity.findViewById(id))).getFakeSurfaceHolder();
        // Iterating over a copy lets a callback add or remove callbacks without breaking the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The camera hands the frame it is asked for. */
    static void show(CameraManager camera, byte[] frame) {
        // The device camera is read from CameraManager's private camera field.
        Camera device = ReflectionHelpers.getField(camera, "camera");
        // invokePreviewCallback hands the frame to the preview callback set on that camera.
        shadowOf(device).invokePreviewCallback(frame);
    }

    static String storeCode(String inviteCode) throws Exception {
        // The invite code passes through StringUtils.encode and then URL encoding into the q
        // parameter.
        return "http://scan.service.example/qrcode?q=" + URLEncoder.encode(StringUtils.encode(inviteCode), "UTF-8");
    }

    /**
     * The shared start for main-page scans: a logged-in user taps the scan icon, the test checks
     * that the capture page was requested, and it opens that page.
     */
    static CaptureMainActivity scanFromTheMainPage() {
        loginSeededUser();
        MainActivity main = open(MainActivity.class);
        waitFor("the main page", () -> main.findViewById(R.id.img_sfmph_scan) != null);
        main.findViewById(R.id.img_sfmph_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureMainActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Clearing main's started list stops the scan intent from being taken for a later start.
        shadowOf(main).clearNextStartedActivities();
        return open(CaptureMainActivity.class, scan.intent);
    }

    static CaptureFragment qrMode(CaptureMainActivity capture) {
        // The QR fragment is tagged with its radio button's id as a string.
        return (CaptureFragment) capture.getSupportFragmentManager().findFragmentByTag("" + R.id.rb_cm_qr);
    }

    static String resultText(Activity from) {
        // Follows the activity that started next from the given activity and reads its result
        // text.
        CaptureResultActivity result = follow(from, CaptureResultActivity.class);
        return ((TextView) result.findViewById(R.id.tv_capture_result)).getText().toString();
    }

    @Test
    public void aQrCodeInTheCameraFrameIsReadAndItsTextShown() throws Exception {
        CaptureMainActivity capture = scanFromTheMainPage();
        surfaceReady(capture, R.id.capture_preview);
        show(qrMode(capture).getCameraManager(), frame(code(BarcodeFormat.QR_CODE, "生日快乐 2026")));
        // The capture page finishes once the frame is decoded.
        waitFor("the code read", capture::isFinishing);
        assertEquals("扫描结果:\n生日快乐 2026", resultText(capture));
    }

    @Test
    public void aStoresCodeBindsTheMemberAndAWrongOneLetsTheScanGoOn() throws Exception {
        // The test logs in a different member through the API and saves the session, instead of
        // using the seeded user.
        LoginModel member = JsonUtils.parseObject(LoginModel.class, UserApi.login("13800000504", USER_PWD, "", true));
        UserPrefs.saveLoginModel(RuntimeEnvironment.getApplication(), member);
        MyStoreActivity myStore = open(MyStoreActivity.class);
        click(myStore, R.id.tv_store_scan);
        CaptureActivity capture = follow(myStore, CaptureActivity.class);
        surfaceReady(capture, R.id.capture_preview);
        // An unknown invite code only shows an error toast, and the capture page stays open, so
        // the next frame is still read.
        show(capture.getCameraManager(), frame(code(BarcodeFormat.QR_CODE, storeCode("XX000"))));
        waitForToast(R.string.invitation_code_error);
        assertFalse(capture.isFinishing());

        // Invite code TH501 binds store 501 to user 504, marks is_bind as 1, finishes the capture
        // page and leads to the main page.
        show(capture.getCameraManager(), frame(code(BarcodeFormat.QR_CODE, storeCode("TH501"))));
        waitForToast(R.string.bind_su);
        assertEquals("501", server.store.find("users", "user_id", "504").get("store_id"));
        assertEquals("1", UserPrefs.getString(capture, "is_bind"));
        assertTrue(capture.isFinishing());
        follow(capture, MainActivity.class);
    }

    @Test
    public void aGoodsBarcodeListsItsGoods() throws Exception {
        CaptureMainActivity capture = scanFromTheMainPage();
        click(capture, R.id.rb_cm_goods);
        surfaceReady(capture, R.id.sv_goods_scan);
        // The goods fragment's camera is taken from its cameraManager field by reflection.
        CameraManager camera = ReflectionHelpers.getField(capture.getSupportFragmentManager()
                .findFragmentByTag("" + R.id.rb_cm_goods), "cameraManager");
        // The EAN-13 digits become the goods search keywords.
        show(camera, frame(code(BarcodeFormat.EAN_13, "6901234567892")));
        waitFor("the search", () -> shadowOf(capture).peekNextStartedActivity() != null);
        GoodsListActivity goods = follow(capture, GoodsListActivity.class);
        assertEquals("6901234567892", goods.getIntent().getStringExtra("key_words"));
        assertEquals("手账本", textOrEmpty(row(rows(goods, R.id.lv_goods_list, 1), 0), R.id.tv_goods_list_name));
    }

    @Test
    public void aPictureFromTheAlbumIsReadAndOneWithoutACodeSaysSo() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        // The QR is drawn at one pixel per module: dark modules black, the rest white.
        BitMatrix matrix = code(BarcodeFormat.QR_CODE, "http://www.example.com/活动");
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", picture);
        // A new TYPE_INT_RGB image starts all black, so plain.png holds no code.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", plain);
        // The plain picture goes first, then the coded one, each through a freshly opened scan
        // page.
        for (File file : new File[]{plain, picture}) {
            CaptureMainActivity capture = scanFromTheMainPage();
            click(capture, R.id.capture_scan_photo);
            ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
            assertEquals(HHPhotoSelectWithPreviewActivity.class.getName(), pick.intent.getComponent().getClassName());
            ArrayList<String> paths = new ArrayList<>(Arrays.asList(file.getPath()));
            // The picker's answer is a one-path list under FLAG_RESULT, delivered by hand.
            shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(HHPhotoSelectWithPreviewActivity.FLAG_RESULT, paths));
            waitFor("the picture read", capture::isFinishing);
            // A picture with no code still finishes the scan page, showing the not-found message
            // as the result.
            assertEquals("扫描结果:\n" + (file == plain ? capture.getString(R.string.screens_qr_code_not_found)
                    : "http://www.example.com/活动"), resultText(capture));
        }
    }
}
