/*
 * Checks the special video screen, which open starts after posting the item sticky on EventBus.
 * One test taps the second video and expects both the screen title and the player title to switch
 * to it, then shares the h5 detail page. The other test uses an unknown id and expects the error
 * state with its reload button. It also checks that tapping share creates no share action.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** A special's videos (special/attrList.shtml) play one after the other in one player; share. */
public class SpecialVideoPlayActivityTest extends AppTestBase {

    /** As SpecialVideoListActivity and SpecialDetailActivity open it: the tapped item posted sticky as JSON. */
    static <T extends Activity> T open(Class<T> screen, String conId, String title, String content) {
        // The item is posted sticky before start, so it is already there when the activity is
        // created. The JSON is built by plain concatenation, so the values must not contain quotes
        // or backslashes.
        EventBus.getDefault().postSticky(new MessageEvent(
                "{\"con_id\":\"" + conId + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}"));
        return start(screen);
    }

    @Test
    public void tappedVideoTakesThePlayerAndShareHandsOverThePage() {
        SpecialVideoPlayActivity activity = open(SpecialVideoPlayActivity.class, "k2", "长城脚下的村落", "长城沿线村落纪实。");
        // The server returns two videos for k2; index 1 is the second one, and its title replaces
        // the special's title.
        waitFor(() -> count(activity.recycler) == 2);
        tapItem(activity.recycler, 1);
        assertEquals("下集", text(activity, R.id.mTitleTextView));
        StandardGSYVideoPlayer player = activity.findViewById(R.id.activity_visit_video_player);
        assertEquals("下集", player.getTitleTextView().getText().toString());

        tap(activity.findViewById(R.id.shard));
        UMWeb web = sharedPage();
        assertEquals(server.root() + "/h5/detail?id=k2", web.getUrl());
        assertEquals("长城脚下的村落", web.getTitle());
    }

    @Test
    public void unknownSpecialShowsTheErrorStateAndCannotBeShared() {
        // Remembers the last share, so the end of the test can prove that the share tap produced
        // no new one.
        ShareAction before = ShareAction.getLastShare();
        SpecialVideoPlayActivity activity = open(SpecialVideoPlayActivity.class, "k404", "不存在", "");
        waitFor(() -> activity.baseView.findViewById(R.id.btn_reload) != null);
        assertEquals(View.VISIBLE, ((View) activity.baseView.findViewById(R.id.btn_reload).getParent()).getVisibility());
        // While the error state shows, the list's parent is gone and the reload button's parent is
        // visible.
        assertEquals(View.GONE, ((View) activity.recycler.getParent()).getVisibility());

        tap(activity.findViewById(R.id.shard));
        assertNull(activity.mShareAction);
        assertEquals(before, ShareAction.getLastShare());
    }
}
