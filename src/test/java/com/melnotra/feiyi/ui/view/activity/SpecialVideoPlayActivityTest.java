package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J43: a special's videos (special/attrList.shtml) play one after the other in one player; share. */
public class SpecialVideoPlayActivityTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** As SpecialVideoListActivity and SpecialDetailActivity open it: the tapped item posted sticky. */
    static <T extends android.app.Activity> T open(Class<T> screen, List<ActivityController<?>> opened,
                                                  String conId, String title, String content, String thumb) {
        SpecialDetailItemBean item = new SpecialDetailItemBean();
        item.setCon_id(conId);
        item.setTitle(title);
        item.setContent(content);
        item.setAuthor("摄影协会");
        item.setFixThumbImg(thumb);
        EventBus.getDefault().postSticky(new MessageEvent(JsonUtil.serialize(item)));
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void playsTheFirstVideoSwitchesOnTapAndShares() {
        SpecialVideoPlayActivity activity = open(SpecialVideoPlayActivity.class, opened, "k2", "长城脚下的村落",
                "长城沿线村落纪实。", server.root() + "/img/video.png");
        TextView title = activity.findViewById(R.id.mTitleTextView);
        StandardGSYVideoPlayer player = activity.findViewById(R.id.activity_visit_video_player);
        waitFor(() -> "上集".equals(title.getText().toString()));
        assertEquals("上集", player.getTitleTextView().getText().toString());
        assertEquals(2, activity.recycler.getAdapter().getItemCount());

        activity.recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recycler.layout(0, 0, 480, 800);
        View second = activity.recycler.getChildAt(1);
        assertEquals("11:30", ((TextView) second.findViewById(R.id.item_time)).getText().toString());
        second.performClick();
        assertEquals("下集", title.getText().toString());
        assertEquals("下集", player.getTitleTextView().getText().toString());

        RecordingPlayerScrollSwitchActivityTest.settleAndTap(activity.findViewById(R.id.shard));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QZONE, share.getPlatform());
        UMWeb web = (UMWeb) share.getMedia();
        assertEquals(server.root() + "/h5/detail?id=k2", web.getUrl());
        assertEquals("长城脚下的村落", web.getTitle());
        assertEquals(server.root() + "/img/video.png", web.getThumb().getUrl());
        assertEquals(activity.getString(R.string.shard_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownSpecialShowsTheErrorStateAndCannotBeShared() {
        ShareAction before = ShareAction.getLastShare();
        SpecialVideoPlayActivity activity = open(SpecialVideoPlayActivity.class, opened, "k404", "不存在", "", "");
        waitFor(() -> activity.baseView.findViewById(R.id.btn_reload) != null);
        assertEquals(View.VISIBLE, ((View) activity.baseView.findViewById(R.id.btn_reload).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) activity.recycler.getParent()).getVisibility());

        RecordingPlayerScrollSwitchActivityTest.settleAndTap(activity.findViewById(R.id.shard));
        assertNull(activity.mShareAction);
        assertEquals(before, ShareAction.getLastShare());
    }
}
