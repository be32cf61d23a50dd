/*
 * Loads a list of images from the server when the screen starts and shows them in a vertical pager
 * that zooms pages out while swiping. If the request fails, or returns no usable list, no adapter
 * is set and the pager stays empty. The back button closes the screen.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;
import me.kaelaela.verticalviewpager.transforms.ZoomOutTransformer;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_join_ich)
public class JoinICHActivity extends BaseActivity {
    @ViewInject(R.id.activity_join_ich_vvp)
    private VerticalViewPager verticalViewPager;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        AppHtlmUtils.showLoadGet(this, "intoIntangible/getList", mapKeys, false, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOk, String response) {
                // Network failures and error statuses are dropped silently: no message is shown
                // and nothing is loaded.
                if (isOk && JsonUtil.isStatus(response)) {
                    List<ImageModel> models = JsonUtil.jsonDefaluTranClazzs(response, "homepageZjfyList", ImageModel.class);
                    if (isRequestList(models)) {
                        // The adapter is built only with a list that passed isRequestList, which
                        // getCount relies on because it never checks models for null.
                        verticalViewPager.setAdapter(new VerPagerAdapter(models));
                        // false keeps the normal page drawing order, and ZoomOutTransformer scales
                        // and fades pages as they scroll.
                        verticalViewPager.setPageTransformer(false,new ZoomOutTransformer());
                        // Hides the edge glow when the user drags past the first or last page.
                        verticalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    }
                }
            }
        });
    }

    @Override
    protected void setEvent() {
    }

    class VerPagerAdapter extends PagerAdapter {
        List<ImageModel> models;

        public VerPagerAdapter(List<ImageModel> models) {
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating and loading use the application context rather than this activity.
            View view = View.inflate(QXApplication.getContext(), R.layout.item_join_img, null);
            ImageView imageView = view.findViewById(R.id.item_img);
            // Each page shows only the model's imgUrl, with no caption.
            GlideBaseUtils.glideBaseVerNormal(QXApplication.getContext(), models.get(position).imgUrl, imageView);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * xUtils binds this method to clicks on the back view; it is the only id handled.
     */
    @Event(R.id.back)
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
