package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J43: a special's picture set (special/attrList.shtml): text, grid, the large viewer at the tapped image; share. */
public class SpecialPictureShowActivityTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void showsThePicturesOpensTheTappedOneLargeAndShares() {
        SpecialPictureShowActivity activity = SpecialVideoPlayActivityTest.open(SpecialPictureShowActivity.class, opened,
                "k1", "长城四季", "<p>四季长城影像。</p>", server.root() + "/img/banner.png");
        RecyclerView grid = activity.findViewById(R.id.act_recycler);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("长城四季", ((TextView) activity.findViewById(R.id.act_title)).getText().toString());
        assertEquals("作者：摄影协会", ((TextView) activity.findViewById(R.id.act_author)).getText().toString());
        assertEquals("作品简介：四季长城影像。", ((TextView) activity.findViewById(R.id.acr_author_detail)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(2).performClick();
        Intent large = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageVpActivity.class.getName(), large.getComponent().getClassName());
        assertEquals(2, large.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<ImageModel> images = (List<ImageModel>) large.getSerializableExtra("imageModels");
        assertEquals(server.root() + "/img/photo.png", images.get(2).imgUrl);
        activity.findViewById(R.id.mTopShowImageView).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));

        RecordingPlayerScrollSwitchActivityTest.settleAndTap(activity.findViewById(R.id.shard));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        UMWeb web = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals(server.root() + "/h5/detail?id=k1", web.getUrl());
        assertEquals("四季长城影像。", web.getDescription());
        assertEquals(activity.getString(R.string.shard_sucess), ShadowToast.getTextOfLatestToast());
    }
}
