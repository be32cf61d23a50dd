/*
 * Lists campaigns with an image, title, match time and a status badge, plugging into the shared
 * BaseRecyclerAdapter. Binding copies the bean's fields onto the row and picks the badge
 * background from the status. A campaign whose status equals Campaign.END gets the ended drawable,
 * and any other status gets the join drawable.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Campaign;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class ICH_Activity_Main_Adpter extends BaseRecyclerAdapter<Campaign> {
    private Context context;

    public ICH_Activity_Main_Adpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new Activity_MainViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_activity, parent, false));
    }

    @Override
    public void onBindHeader(final RecyclerView.ViewHolder holder, List<Campaign> datas) {

    }

    @Override
    public void onBind(final RecyclerView.ViewHolder holder, int position, Campaign bean) {
        Activity_MainViewHolder myHolder = (Activity_MainViewHolder) (holder);
        String state = bean.applyTime;

        // The status text is shown as it is, and only the background depends on comparing it with
        // Campaign.END.
        myHolder.state.setText(bean.status);

        // Calling equals on the constant means a null status raises no exception and falls into
        // the join branch.
        if (Campaign.END.equals(bean.status)) {
            myHolder.state.setBackground(context.getResources().getDrawable(R.drawable.activity_state_end));
        } else {
            myHolder.state.setBackground(context.getResources().getDrawable(R.drawable.activity_state_join));
        }
        myHolder.match_time.setText(bean.matchTime);
        myHolder.title.setText(bean.title);
        GlideBaseUtils.glideBaseNormal(context, bean.imgUrl,myHolder.iv);
    }

    /**
     * Caches the four row views found once at inflation, so every bind writes to them directly.
     */
    class Activity_MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView state;
        private TextView title;
        private TextView match_time;

        public Activity_MainViewHolder(View viewItem) {
            super(viewItem);
            iv = viewItem.findViewById(R.id.item_activity_iv);
            state = viewItem.findViewById(R.id.item_activity_state);
            title = viewItem.findViewById(R.id.item_activity_title);
            match_time = viewItem.findViewById(R.id.item_activity_match_time);
        }
    }

}
