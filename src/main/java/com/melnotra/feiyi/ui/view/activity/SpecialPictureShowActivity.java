/*
 * Shows one picture set. It takes the set's SpecialDetailItemBean from a sticky MessageEvent as
 * JSON, then requests the set's media list from "special/attrList.shtml". Once that response
 * parses, setDataDetails fills the title, author and description, loads the first picture at the
 * top and fills a three-column grid of thumbnails. Tapping the top picture or any thumbnail opens
 * ImageVpActivity on the large images at that index. The share button builds a share panel from
 * both beans, and the panel is closed when the configuration changes. The event bus registration
 * made in initView is undone in onDestroy.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.CommonAdapter;
import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.SpecialMediaDetailBean;
import com.melnotra.feiyi.ui.model.SpecialMedialItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.umeng.socialize.ShareAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 组图显示
 */
@ContentView(R.layout.activity_special_picture_show)
public class SpecialPictureShowActivity extends BaseActivity {
    @ViewInject(R.id.back)
    TextView      back;
    @ViewInject(R.id.mTopShowImageView)
    ImageView     mTopShowImageView;
    @ViewInject(R.id.act_title)
    TextView      act_title;
    @ViewInject(R.id.act_author)
    TextView      act_author;
    @ViewInject(R.id.act_prize)
    TextView      act_prize;
    @ViewInject(R.id.acr_author_detail)
    TextView      acr_author_detail;

    @ViewInject(R.id.act_recycler)
    RecyclerView  act_recycler;
    /**
     * Columns in the thumbnail grid; for example 7 pictures fill rows of 3, 3 and 1.
     */
    int spanCount = 3;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering here delivers any sticky MessageEvent already posted, such as the one from
        // SpecialPictureListActivity, to Event(); without it nothing is ever loaded.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mShareAction is set only after the share button has been used, hence the null check
        // before closing the panel.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * Sticky subscription: receives the latest posted MessageEvent even if it was posted before
     * this activity registered.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent message) {
        // The payload is JSON of a SpecialDetailItemBean; getMediaData returns early if this
        // yields null.
        mDetailItemBean = JsonUtil.requestJSONClazz(message.msg, SpecialDetailItemBean.class);
        getMediaData();
    }

    private SpecialDetailItemBean mDetailItemBean;
    private SpecialMediaDetailBean mMediaDetailBean;

    private void getMediaData() {
        if (mDetailItemBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The media request is keyed by the item's con_id and a fixed attrType of "5".
        params.put("conId", mDetailItemBean.getCon_id());
        params.put("attrType", "5");
        // Only a successful call whose result passes JsonUtil.isStatus is parsed and shown; a
        // status failure shows the server's error text, and a failed call shows service_error.
        AppHtlmUtils.showLoadGet(this, DataInterface.IP_HOST + "special/attrList.shtml", params, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOk, String result) {
                if (isOk) {
                    if (JsonUtil.isStatus(result)) {
                        mMediaDetailBean = JsonUtil.requestJSONClazz(result, SpecialMediaDetailBean.class);
                        setDataDetails();
                    } else {
                        showShort(JsonUtil.errorMsg(result));
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    private void setDataDetails() {
        // Both beans are needed; mDetailItemBean is set before the request, so this mostly catches
        // a media response that did not parse.
        if (mDetailItemBean == null || mMediaDetailBean == null) {
            return;
        }
        // The back view also shows the title, next to the title text view.
        back.setText(setAttributeText(mDetailItemBean.getTitle()));
        act_title.setText(setAttributeText(mDetailItemBean.getTitle()));
        if (isRequestStr(mDetailItemBean.getAuthor())) {
            act_author.setVisibility(View.VISIBLE);
            setTextReplace(act_author, R.string.author_r, mDetailItemBean.getAuthor());
        } else {
            act_author.setVisibility(View.GONE);
        }
        act_prize.setVisibility(View.GONE);
        // Html.fromHtml turns the content into plain text before the emptiness check, so content
        // holding only markup can still hide the view.
        String detailStr = Html.fromHtml(setAttributeText(mDetailItemBean.getContent())).toString();
        if (isRequestStr(detailStr)) {
            acr_author_detail.setVisibility(View.VISIBLE);
            // Removes every double line break, so "a\n\nb" is shown as "ab".
            setTextReplace(acr_author_detail, R.string.author_detail_r, detailStr.replace("\n\n", ""));
        } else {
            acr_author_detail.setVisibility(View.GONE);
        }
        SpecialMediaDetailBean detailBean = mMediaDetailBean;
        final List<SpecialMedialItemBean> imgs = detailBean.getMedialList();
        // Everything below reads imgs.get(0), so it runs only when the list passes isRequestList;
        // otherwise the top picture and grid stay unset.
        if (isRequestList(imgs)) {
            // 加载顶部图片
            mTopShowImageView.setOnClickListener(view -> showLargeImages(0, imgs));
            GlideBaseUtils.glideBaseNormal(this, imgs.get(0).getFixLargeImgPath(), mTopShowImageView);
            GridLayoutManager layoutManager = new GridLayoutManager(QXApplication.getContext(), spanCount, RecyclerView.VERTICAL, false);
            act_recycler.setLayoutManager(layoutManager);
            CommonAdapter<SpecialMedialItemBean> detailAdapter = new CommonAdapter<SpecialMedialItemBean>(QXApplication.getContext(), R.layout.item_photo_detail_img, imgs) {
                @Override
                protected void convert(ViewHolder holder, SpecialMedialItemBean o, int position) {
                    // The grid shows thumbnail paths, while the viewer and the top picture use the
                    // large paths.
                    holder.setImage(R.id.item_img, o.getFixThumbImgPath(), true, false, 0);
                }
            };
            detailAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The adapter is built on imgs, so a grid position is also an index into imgs
                    // and the viewer opens on the tapped picture.
                    showLargeImages(position, imgs);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            act_recycler.setAdapter(detailAdapter);
        }
    }

    /**
     * 显示大图
     */
    private void showLargeImages(int position, List<SpecialMedialItemBean> mImageList) {
        // One ImageModel per item, in the same order, so position in imgs and in mImgList point to
        // the same picture.
        List<ImageModel> mImgList = new ArrayList<>();
        for (SpecialMedialItemBean mm : mImageList) {
            ImageModel im = new ImageModel();
            im.imgUrl = mm.getFixLargeImgPath();
            mImgList.add(im);
        }
        ImageVpActivity.launcher(this, mImgList, position);
    }

    @Event({R.id.back, R.id.shard})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shard: //分享
                shareHtml();
                break;
        }
    }

    /**
     * 分享面板
     */
    ShareAction mShareAction;

    private void shareHtml() {
        // Taps before the media response has been parsed do nothing.
        if (mMediaDetailBean == null || mDetailItemBean == null) {
            return;
        }
        // The panel is kept in a field so onConfigurationChanged can close it later.
        mShareAction = ShareOtherUtils.shareTool(this,
                mMediaDetailBean.getDetailUrl(),
                mDetailItemBean.getTitle(),
                mDetailItemBean.getContent(),
                mDetailItemBean.getFixThumbImg());
        mShareAction.open();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, pairing with initView so the bus stops holding this
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
