/*
 * Drives the diary publish screen through its tag screens. The publish screen starts the default
 * tag list for a result, and tag 0 there starts the own-tag screen, also for a result. Each result
 * is handed back with giveBack to the screen that asked for it, innermost first. The first test
 * checks the tag stored with a published diary; the second checks how an own tag is typed and
 * returned.
 */
package com.albetia.lovebook.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.diary.DiaryDefaultTagListActivity;
import com.albetia.lovebook.second.activity.diary.DiaryPublishActivity;
import com.albetia.lovebook.second.activity.diary.DiaryPublishTagActivity;

import org.junit.Test;

import apistub.Store;

/** Diary tags: the default tags, the user's history tags and a tag of one's own. */
public class TagTest extends DiaryCase {

    /** Tag i of the default tag grid (three to a row). */
    private static View tag(DiaryDefaultTagListActivity tags, int i) {
        ListView rows = (ListView) tags.findViewById(R.id.rlv_sddtl);
        // Each list row holds three tag views, so tag 4 is row 4 / 3 = 1 and child 4 % 3 = 1.
        return ((ViewGroup) row(rows, i / 3)).getChildAt(i % 3);
    }

    /**
     * Taps the publish screen's tag field, takes the tag list it starts for a result, and waits
     * for two rows, which puts tags 0 to 5 within reach of tag().
     */
    private static DiaryDefaultTagListActivity defaultTags(DiaryPublishActivity publish) {
        click(publish, R.id.tv_sdp_tag);
        DiaryDefaultTagListActivity tags = followForResult(publish, DiaryDefaultTagListActivity.class);
        rows(tags, R.id.rlv_sddtl, 2);
        return tags;
    }

    @Test
    public void aDefaultTagGoesWithThePublishedDiary() throws Exception {
        addPicture("cake", 40, 40);
        DiaryPublishActivity publish = open(DiaryPublishActivity.class);
        DiaryDefaultTagListActivity tags = defaultTags(publish);
        // Tag 0 is the entry that leads to an own tag; the default tags follow it.
        assertEquals("自定义", text(tag(tags, 0), R.id.tv_sdiddtl_name));
        assertEquals("生日", text(tag(tags, 4), R.id.tv_sdiddtl_name));
        // Clicking a tag and handing the result back is what writes the tag's name into the
        // publish screen's tag field.
        tag(tags, 3).performClick();
        giveBack(publish, tags);
        assertEquals("美食", text(publish.getWindow().getDecorView(), R.id.tv_sdp_tag));

        type(publish, R.id.et_sdp_content, "生日蛋糕");
        // Row 0 of the picture grid starts picking; the picture added at the start of the test is
        // the one picked.
        clickRow((GridView) publish.findViewById(R.id.gv_sdp), 0);
        pickPictures(publish, 1);
        click(publish, R.id.hh_ll_top_more);
        waitFor("published", publish::isFinishing);
        // The diary is found on the server by its content, so the tag checked is the one stored
        // with this diary.
        assertEquals("美食", Store.str(server.store.find("diaries", "diary_content", "生日蛋糕"), "journal_tags"));
    }

    @Test
    public void anOwnTagIsWrittenBesideTheUsersHistoryTags() {
        DiaryPublishActivity publish = open(DiaryPublishActivity.class);
        DiaryDefaultTagListActivity tags = defaultTags(publish);
        tag(tags, 0).performClick();
        DiaryPublishTagActivity own = followForResult(tags, DiaryPublishTagActivity.class);
        ListView history = rows(own, R.id.lv_sdpt_history_tag, 2);
        assertEquals("宝宝", text(row(history, 0), R.id.tv_sidpth_tag));
        assertEquals("旅行", text(row(history, 1), R.id.tv_sidpth_tag));

        // Text of only spaces counts as empty: the hint toast shows and the screen stays open.
        type(own, R.id.et_sdpt_content, "  ");
        click(own, R.id.tv_sdpt_add);
        waitForToast(R.string.dpt_tag_hint);
        assertFalse(own.isFinishing());
        type(own, R.id.et_sdpt_content, " 毕业季 ");
        // The counter leaves out the outer spaces: " 毕业季 " has five characters but three are
        // counted.
        assertEquals("已输入3个字", text(own.getWindow().getDecorView(), R.id.tv_sdpt_content_length));
        click(own, R.id.tv_sdpt_add);
        // The tag passes back through both screens and reaches the publish screen without its
        // spaces.
        giveBack(tags, own);
        giveBack(publish, tags);
        assertEquals("毕业季", text(publish.getWindow().getDecorView(), R.id.tv_sdp_tag));
    }
}
