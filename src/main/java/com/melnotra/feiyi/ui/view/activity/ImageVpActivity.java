/*
 * Shows a swipeable full-screen gallery of images, with a caption and a "current/total" counter
 * that follow the selected page. The screen can be opened two ways. With a detailId it fetches
 * that exhibition detail's picture list from the server. With a ready list and a start index it
 * shows the list directly. Both paths fill listModels and then call initViewPager, which attaches
 * the adapter and page listener. After that, onPageSelected keeps the caption and counter in step
 * with the pager.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ExhibitionDetail;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*处理点选图片的问题*/
@ContentView(R.layout.activity_image_vp)
public class ImageVpActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.activity_image_back)
    private ImageView back;
    @ViewInject(R.id.activity_image_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.activity_image_content)
    private TextView content;
    @ViewInject(R.id.activity_image_page)
    private TextView page;

    /**
     * The one list behind the screen: the adapter holds this same reference and onPageSelected
     * indexes into it, so any page number the pager reports is valid here.
     */
    private List<ImageModel> listModels;
    private ImagePageAdapter pagerAdapter;

    private String detailId;
    /**
     * Bundle.getInt returns 0 when the key is missing, so opening by detailId always starts on the
     * first image.
     */
    private int position;//第一个摆放的位置

    public static void launcher(BaseActivity activity, String detailId) {
        Bundle bundle = new Bundle();
        bundle.putString("detailId", detailId);
        activity.openActivity(ImageVpActivity.class, bundle);
    }

    public static void launcher(BaseActivity activity, List<ImageModel> imageModels, int position) {
        Bundle bundle = new Bundle();
        // The cast only succeeds if the caller passes a List implementation that is Serializable,
        // such as ArrayList; other lists throw ClassCastException here.
        bundle.putSerializable("imageModels", (Serializable) imageModels);
        bundle.putInt("position", position);
        activity.openActivity(ImageVpActivity.class, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        listModels = new ArrayList<>();
        detailId = getBundle().getString("detailId");
        position = getBundle().getInt("position");
        List<ImageModel> list = (List<ImageModel>) getBundle().getSerializable("imageModels");
        // detailId wins when present, and any passed list is then ignored. With no detailId and a
        // null or empty list, no adapter is set and the pager stays blank.
        if (!TextUtils.isEmpty(detailId)) {
            getImageData();
        } else if (list != null && list.size() > 0) {
            listModels.addAll(list);
            initViewPager();
        }
    }

    private void initViewPager() {
        if (QXCommonUtil.isRequestList(listModels)){
            pagerAdapter = new ImagePageAdapter(listModels);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            ImageModel imageModel = listModels.get(0);
            content.setText(imageModel.title);
            // The counter starts at the first page. When a later start page is selected, the pager
            // reports it through onPageSelected, which rewrites both texts; position 2 of 5 images
            // shows "3/5".
            page.setText("1/" + listModels.size());
            // A start index at or past the list size is ignored, leaving the pager on page 0.
            if (listModels.size() > position) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    protected void setEvent() {

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ImageModel imageModel = listModels.get(position);
        content.setText(imageModel.title);
        page.setText((position + 1) + "/" + listModels.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ImagePageAdapter extends PagerAdapter {
        private List<ImageModel> list;

        private ImagePageAdapter(List<ImageModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageModel imageModel = list.get(position);
            View rootView = View.inflate(context, R.layout.item_photoimage, null);
            ImageView imageView = rootView.findViewById(R.id.item_photoimage_iv);
            // Server-fetched pictures carry their address in imgPath, while passed-in models use
            // imgUrl, so an empty detailId selects imgUrl.
            GlideBaseUtils.glideBase(context, TextUtils.isEmpty(detailId) ? imageModel.imgUrl : imageModel.imgPath, imageView, true, false, 0);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This works because instantiateItem returns the inflated view itself as the page key,
            // and isViewFromObject compares against that same view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void getImageData() {
        // The id is read from the bundle again with an "" default and put into the inherited
        // mapKeys shared with the request helper.
        mapKeys.put(AppHttpKey.DETAIL_ID, getBundle().getString("detailId", ""));
        mapKeys.put(AppHttpKey.APP_TYPE, "0");
        AppHtlmUtils.showLoadGet(this, "exhibitionHall/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOk, String response) {
                if (isOk) {
                    if (JsonUtil.isStatus(response)) {
                        ExhibitionDetail exhibitionDetail = JsonUtil.jsonDefaluTranClazz(response, "detailData", ExhibitionDetail.class);
                        // A missing detail or a missing picture list becomes null, so the list
                        // check below also covers an unparsable detailData.
                        List<ImageModel> listImage = exhibitionDetail == null ? null : exhibitionDetail.pictureList;
                        if (isRequestList(listImage)) {
                            listModels.addAll(listImage);
                            initViewPager();
                        }
                    } else {
                        // The server answered but reported a failure; its own message is shown.
                        showShort(JsonUtil.errorMsg(response));
                    }
                } else {
                    // The request itself failed, so a generic service error is shown instead.
                    showShort(R.string.service_error);
                }
            }
        });
    }
}
