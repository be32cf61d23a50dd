/*
 * Shows one photo detail as text plus an image banner. Callers start the screen with launcher,
 * which puts detailId in a Bundle. initData reads the id back, getNetWork fetches
 * flickerExplore/getDetail with it, and setDataDetails fills the text view and the banner from the
 * parsed reply.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.PhotoImgDetail;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.youth.banner.Banner;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_image_banner)
public class ImageBannerActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_image_back)
    private ImageView back;

    @ViewInject(R.id.activity_image_content)
    private TextView mContentTextView;

    @ViewInject(R.id.mBanner)
    private Banner mBanner;

    /**
     * Id of the item to show; initData reads it from the launch bundle, and it is sent as
     * DETAIL_ID.
     */
    private String detailId;

    /**
     * Parsed flickerDetail of the last successful reply; while it is null the screen stays empty.
     */
    private PhotoImgDetail model;

    /**
     * Opens the screen through openActivity, storing detailId under the key that initData reads.
     */
    public static void launcher(BaseActivity context, String detailId) {
        Bundle bundle = new Bundle();
        bundle.putString("detailId", detailId);

        context.openActivity(ImageBannerActivity.class, bundle);
    }

    /**
     * Builds an Intent with the same extra key; it names no target component, so the caller has to
     * set one.
     */
    public static Intent buildIntentData(String detailId) {
        Intent intent = new Intent();
        intent.putExtra("detailId", detailId);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        back.setOnClickListener(this);
        // The banner is configured before any images arrive; setDataDetails only supplies the
        // image list.
        BannerUtils.initBanner(mBanner, true);
    }

    @Override
    protected void initData() {
        detailId = getBundle().getString("detailId");
        getNetWork();
    }

    @Override
    protected void setEvent() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void getNetWork() {
        // mapKeys is shared, so the id is written into it just before the request.
        mapKeys.put(AppHttpKey.DETAIL_ID, detailId);
        AppHtlmUtils.showLoadGet(ImageBannerActivity.this, "flickerExplore/getDetail", mapKeys,
                                 true, "", new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean state, String json) {
                        if (state) {
                            // A failed status shows the server's own error message, while a failed
                            // request shows a generic service error.
                            if (JsonUtil.isStatus(json)) {
                                model = JsonUtil.jsonDefaluTranClazz(json, "flickerDetail", PhotoImgDetail.class);
                                setDataDetails();
                            }
                            else {
                                showShort(JsonUtil.errorMsg(json));
                            }
                        }
                        else {
                            showShort(R.string.service_error);
                        }
                    }
                });
    }

    private void setDataDetails() {
        if (model == null) {
            return;
        }

        // Markup is stripped to plain text with Html.fromHtml(...).toString() before the text is
        // set.
        String content = Html.fromHtml(setAttributeText(model.content))
                             .toString();
        mContentTextView.setText(setAttributeText(content));

        List<ImageModel> imgList = model.imgList;
        // The banner is filled only when imgList passes isRequestList; otherwise it is left as
        // initBanner set it up.
        if (isRequestList(imgList)) {
           BannerUtils.setBanner(mBanner,imgList);
        }
    }
}
