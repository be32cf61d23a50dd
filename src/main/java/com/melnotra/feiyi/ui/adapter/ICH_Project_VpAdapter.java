/*
 * Pages a list of ImageModel projects in a ViewPager. Each page shows an image, a title and a line
 * made of the declaration_area label followed by the region or unit. addListData replaces the list
 * and notifies the pager. Because getItemPosition reports every page as gone, the pager then
 * rebuilds all pages through instantiateItem and destroyItem. Tapping a page posts the model's
 * string form as a sticky EventBus MessageEvent and then opens AppProjectDetailActivity.
 */
package com.melnotra.feiyi.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ICH_Project_VpAdapter extends PagerAdapter {

    private BaseActivity activity;
    private List<ImageModel> imageModels = new ArrayList<>();
    private LayoutInflater inflater;


    /**
     * Returns the backing list itself, not a copy; changes made through it are not shown until
     * notifyDataSetChanged is called.
     */
    public List<ImageModel> getAdapterList() {
        return imageModels;
    }

    public ICH_Project_VpAdapter(BaseActivity activity) {
        this.activity = activity;
        // The label comes from the application context's resources. Java runs the field
        // initializer below before this constructor body, so this value replaces the empty
        // default.
        addressKey = QXApplication.getContext().getResources().getString(R.string.declaration_area);
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return imageModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged discard and recreate every page, so new data
        // appears even at positions that already had a page.
        return POSITION_NONE;
    }

    String addressKey = "";


    /**
     * A null list is ignored and the current pages are kept; an empty list clears all pages.
     */
    public void addListData(List<ImageModel> list) {
        if (list != null) {
            this.imageModels.clear();
            this.imageModels.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final ImageModel model = imageModels.get(position);

        // Inflating without a parent ignores the root's layout attributes; the page is attached to
        // the container by addView below.
        View view = inflater.inflate(R.layout.item_vp_project, null);
        ImageView iv = view.findViewById(R.id.item_vp_project_iv);
        TextView title_tv = view.findViewById(R.id.item_vp_project_title_tv);
        TextView context_tv = view.findViewById(R.id.item_vp_project_context_tv);

        GlideBaseUtils.glideBaseNormal(activity, Uri.parse(model.imgUrl), iv);
        title_tv.setText(model.title);

        StringBuffer sb = new StringBuffer();
        sb.append(addressKey);
        String exhibitionPlace = model.regionOrUnit;
        // Without a usable region or unit, the line shows the label alone.
        if (QXCommonUtil.isRequestStr(exhibitionPlace))
            sb.append(exhibitionPlace);

        context_tv.setText(sb.toString());
        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEvent transmit = new MessageEvent(model.toString());
                // The event is posted as sticky before the activity starts, so the detail screen
                // can still receive it when it registers after opening.
                EventBus.getDefault().postSticky(transmit);
                activity.openActivity(AppProjectDetailActivity.class);
            }
        });

        return view;
    }
}
