/*
 * Sends requests through the app's HTTP code to the local test server and checks what it stored,
 * then checks how request URLs are rewritten by the base-URL setting.
 */
package com.albetia.hhbaseutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.constant.ConstantParam;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import apistub.Store;

/** The HTTP layer: forms and files reach the API stand-in as sent, and the host setting picks the server. */
public class HttpUtilsTest extends AppTestCase {

    /**
     * The token stored on seeded user 1, read back from the server's table.
     */
    private static String deviceToken() {
        return Store.str(server.store.find("users", "user_id", "1"), "device_token");
    }

    @Test
    public void formFieldsArriveAsTyped() {
        // Non-ASCII text plus &, =, + and % would split or alter the field if the form body were
        // not encoded; the stored value must match exactly.
        String token = "令牌 a&b=c+d%";
        assertEquals(100, JsonUtils.parseCode(UserApi.updateDeviceState(token, "1")));
        assertEquals(token, deviceToken());
    }

    @Test
    public void filesGoAsMultipartBesideTheFields() throws Exception {
        File image = File.createTempFile("head", ".png");
        byte[] data = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xff, '-', '-'};
        Files.write(image.toPath(), data);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "1");
        params.put("device_token", "带图片");
        // A null field and a path with no file on disk must not fail the request; the expected
        // code 100 shows it still succeeds.
        params.put("nick_name", null);
        Map<String, String> files = new HashMap<>();
        files.put("head_img", image.getPath());
        files.put("bg_img", "/no/such/file.png");
        String json = HttpUtils.postWithFiles("https://api.app.example/updatedevicestate", params, files);
        assertEquals(json, 100, JsonUtils.parseCode(json));
        assertEquals("带图片", deviceToken());
        // The server keeps the upload under the user id and the temp file's name; the bytes must
        // come back unchanged.
        assertArrayEquals(data, server.upload("/files/1_" + image.getName()));
    }

    @Test
    public void apiHostsGoToTheConfiguredBaseAndOtherHostsStay() {
        String base = server.baseUrl();
        assertEquals(base + "/modulelist?page=2",
                HttpUtils.resolveUrl("https://api.photoalbum.example/modulelist?page=2"));
        assertEquals(base + "/checksoftversion", HttpUtils.resolveUrl(ConstantParam.IP + "checksoftversion"));
        assertEquals("https://img.example.com/a.png", HttpUtils.resolveUrl("https://img.example.com/a.png"));
        // Without the property the URL passes through untouched; the base class sets the property
        // again before each test.
        System.clearProperty(HttpUtils.BASE_PROPERTY);
        assertEquals("https://api.app.example/login", HttpUtils.resolveUrl("https://api.app.example/login"));
    }
}
