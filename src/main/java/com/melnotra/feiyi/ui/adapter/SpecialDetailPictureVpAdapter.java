/*
 * Feeds a ViewPager with one page per SpecialDetailItemBean, each showing a thumbnail and a title.
 * Tapping a page hands that bean to SpecialPictureShowActivity. Each page view is also the
 * ViewPager's key object, so instantiateItem, destroyItem and isViewFromObject all work on the
 * same view.
 */
package com.melnotra.feiyi.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialPictureShowActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.network.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpecialDetailPictureVpAdapter extends PagerAdapter {
    /**
     * Holds a copy of the entries passed to setListData. getAdapterList returns this list itself,
     * so the pager sees changes made through it only after notifyDataSetChanged.
     */
    private final List<SpecialDetailItemBean> imageModels = new ArrayList<>();
    private LayoutInflater inflater;
    private BaseActivity activity;

    public SpecialDetailPictureVpAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return imageModels.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SpecialDetailItemBean bean = imageModels.get(position);

        // Inflated with no parent, so the page appears only after the addView below.
        View itemView = inflater.inflate(R.layout.item_special_detail_picture, null);
        ImageView mImageView = itemView.findViewById(R.id.mImageView);
        TextView mTitleTextView = itemView.findViewById(R.id.mTitleTextView);

        GlideBaseUtils.glideBaseNormal(activity,bean.getFixThumbImg(),mImageView);
        mTitleTextView.setText(bean.getTitle());

        container.addView(itemView);
        // The bean is serialized to JSON and posted as a sticky event before the activity opens. A
        // sticky event stays in EventBus for a subscriber that registers after the post.
        itemView.setOnClickListener(v->{
            MessageEvent messageEvent = new MessageEvent(JsonUtil.serialize(bean));
            EventBus.getDefault().postSticky(messageEvent);
            activity.openActivity(SpecialPictureShowActivity.class);
        });

        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // so the pages show the new list after setListData.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public List<SpecialDetailItemBean> getAdapterList() {
        return imageModels;
    }

    /**
     * A null list is ignored and the current pages stay. An empty list clears all pages.
     */
    public void setListData(List<SpecialDetailItemBean> list) {
        if(list!=null){
            imageModels.clear();
            imageModels.addAll(list);
            notifyDataSetChanged();
        }
    }
}
