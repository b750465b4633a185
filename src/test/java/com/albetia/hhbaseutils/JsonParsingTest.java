/*
 * Feeds hand-built replies to the JSON helpers and checks the models and codes they give. It
 * covers filling fields by name, nested objects and lists, and defaults for missing parts. It
 * separates a refused reply from an unreadable one and checks reading the code.
 */
package com.albetia.hhbaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.second.model.CommunityDetailModel;
import com.albetia.lovebook.second.model.CommunityInfoModel;
import com.albetia.lovebook.second.model.ShopsGoodsListModel;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** Filling the app's models from replies, and reading the reply code, as the screens do. */
public class JsonParsingTest extends AppTestCase {

    /** A text value as the server sends it: UTF-8 in Base64. */
    private static String b64(String text) {
        // Quoted so the result can be spliced straight into the JSON text as a string value.
        return "\"" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "\"";
    }

    @Test
    public void modelsAreFilledByFieldNameWithNestedObjectsAndLists() {
        String json = "{\"code\":100,\"msg\":\"ok\",\"result\":{\"topic_info\":{\"nick_name\":" + b64("小爱")
                + ",\"praise_count\":3,\"unknown\":" + b64("x") + ",\"topic_gallery\":[{\"topic_thumb_img\":"
                + b64("http://a/1.png") + "},{\"gallery_id\":" + b64("2") + "}]},\"topic_comment_list\":"
                + "[{\"content\":" + b64("好看 & 喜欢") + "},{\"content\":" + b64("二") + "}]}}";
        CommunityDetailModel model = JsonUtils.parseObject(CommunityDetailModel.class, json);
        CommunityInfoModel info = model.getTopic_info();
        assertEquals("小爱", info.getNick_name());
        // A JSON number is expected back as a string, a key with no matching field is skipped, and
        // a field absent from the reply stays null.
        assertEquals("3", info.getPraise_count());
        assertNull(info.getTopic_id());
        assertEquals("http://a/1.png", info.getTopic_gallery().get(0).getTopic_thumb_img());
        // Each list element is filled on its own: the first has only the thumbnail, the second
        // only the id.
        assertEquals("2", info.getTopic_gallery().get(1).getGallery_id());
        assertEquals(2, model.getTopic_comment_list().size());
        assertEquals("好看 & 喜欢", model.getTopic_comment_list().get(0).getContent());

        // Missing parts keep what the model starts with; @Ignore fields are never filled.
        CommunityDetailModel empty = JsonUtils.parseObject(CommunityDetailModel.class, "{\"code\":100,\"result\":{}}");
        assertNotNull(empty.getTopic_info());
        assertTrue(empty.getTopic_comment_list().isEmpty());
        List<ShopsGoodsListModel> goods = JsonUtils.parseList(ShopsGoodsListModel.class,
                "{\"code\":100,\"result\":[{\"goods_name\":" + b64("杯子") + ",\"countDownInterval\":5}]}");
        assertEquals("杯子", goods.get(0).getGoods_name());
        // The reply sends 5, but the model keeps its own 1000 for this field.
        assertEquals(1000, goods.get(0).getCountDownInterval());
    }

    @Test
    public void aFailedOrBrokenReplyGivesAnEmptyOrNoModel() {
        String refused = "{\"code\":104,\"msg\":\"用户不存在\",\"result\":{\"topic_info\":{\"nick_name\":"
                + b64("x") + "}}}";
        // A non-success code still yields an object but leaves it unfilled, and a list becomes
        // empty; only an empty or non-JSON reply gives null.
        assertNull(JsonUtils.parseObject(CommunityDetailModel.class, refused).getTopic_info().getNick_name());
        assertTrue(JsonUtils.parseList(ShopsGoodsListModel.class, refused).isEmpty());
        assertTrue(JsonUtils.parseList(ShopsGoodsListModel.class, "{\"code\":100,\"result\":[]}").isEmpty());
        assertNull(JsonUtils.parseList(ShopsGoodsListModel.class, ""));
        assertNull(JsonUtils.parseObject(CommunityDetailModel.class, "<html>502</html>"));
    }

    @Test
    public void theReplyCodeIsReadOrMinusOne() {
        String[] replies = {"{\"code\":100,\"msg\":\"成功\"}", "{\"code\":\"105\",\"msg\":\"密码错误\"}",
                "{\"msg\":\"x\"}", "{\"code\":\"abc\"}", "", null, "<html>502</html>"};
        // A numeric code and a digit string are both read. A missing or non-numeric code, empty or
        // null text, and non-JSON all give -1, from all three parsers alike.
        int[] codes = {100, 105, -1, -1, -1, -1, -1};
        for (int i = 0; i < replies.length; i++) {
            assertEquals(replies[i], codes[i], com.albetia.lovebook.api.JsonUtils.parseCode(replies[i]));
            assertEquals(replies[i], codes[i], JsonParse.getResponceCode(replies[i]));
            assertEquals(replies[i], codes[i], JsonUtils.parseCode(replies[i]));
        }
        // The message is plain text in the reply, not Base64 like the result fields.
        assertEquals("密码错误", com.albetia.lovebook.api.JsonUtils.parseMessage(replies[1]));
        assertEquals("13800000001", com.albetia.lovebook.api.JsonUtils.parseNestedField(
                "{\"code\":100,\"result\":{\"user_tel\":" + b64("13800000001") + "}}", "result", "user_tel"));
        // A reply without the outer object yields an empty string, not null.
        assertEquals("", com.albetia.lovebook.api.JsonUtils.parseNestedField(replies[2], "result", "user_tel"));
    }
}
