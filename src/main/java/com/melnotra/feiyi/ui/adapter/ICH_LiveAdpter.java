/*
 * Shows live entries as an image with an optional play icon and a like counter that signed-in
 * users can toggle. Tapping the counter sends users who are not signed in to the login screen.
 * Otherwise it asks AppHtlmUtils to flip the like state and, on success, updates the bean and the
 * counter text. The bean holds the like state and the count, so the number shown survives
 * rebinding.
 */
package com.melnotra.feiyi.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.activity.LoginActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

public class ICH_LiveAdpter extends BaseRecyclerAdapter<ImageModel> {
    /**
     * Typed as BaseActivity because the click handler needs openActivity to reach the login
     * screen.
     */
    private BaseActivity context;

    public ICH_LiveAdpter(BaseActivity context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_selector, parent, false));
    }

    @Override
    public void onBindHeader(final RecyclerView.ViewHolder holder, List<ImageModel> datas) {

    }

    @Override
    public void onBind(final RecyclerView.ViewHolder holder, int position, ImageModel bean) {

        LiveViewHolder liveViewHolder = (LiveViewHolder) (holder);

        // praiseNum is a string; the click handler later parses the bean's value back into an
        // integer.
        liveViewHolder.zan.setText(bean.praiseNum);
        // The play icon appears only when the type is the string "1", and calling equals on the
        // literal also keeps a null type hidden.
        liveViewHolder.play.setVisibility("1".equals(bean.type) ? View.VISIBLE : View.GONE);
        liveViewHolder.zan.setOnClickListener((v) -> {
            if (!LoginUserInfo.checkUserLogin()) {
                context.openActivity(LoginActivity.class);
                return;
            }

            // The current values are copied when the user taps, so the response handler adjusts
            // the count relative to what the user saw.
            boolean isPraise = bean.isPraise;
            String detailId = bean.detailId;
            String favourType = bean.favourType;

            // Asks for the opposite of the current state, so a liked item is unliked and an
            // unliked item is liked.
            AppHtlmUtils.collectionOrPraise(context, false, detailId, !isPraise,
                    favourType, new AppHtlmUtils.OnAppCollectionListener() {
                        @Override
                        public void onAppCollectionState(boolean isCollected, String msg) {
                            if (isCollected) {
                                //收藏或赞成功，调整UI状态
                                int praiseNum = Integer.valueOf(bean.praiseNum);
                                // With praiseNum "3", a liked item drops to 2 and an unliked one
                                // rises to 4.
                                if (isPraise) {
                                    praiseNum--;
                                } else {
                                    praiseNum++;
                                }
                                // Clamps at zero, so a count of "0" on a liked item stays 0 and
                                // never becomes -1.
                                if (praiseNum < 0) {
                                    praiseNum = 0;
                                }
                                bean.isPraise = !isPraise;
                                bean.praiseNum = String.valueOf(praiseNum);
                                ((LiveViewHolder) (holder)).zan.setText(String.valueOf(praiseNum));
                                // The row text was already updated directly, and this full refresh
                                // then rebinds every row from the updated beans.
                                notifyDataSetChanged();
                            }
                        }
                    });

        });
        GlideBaseUtils.glideBaseNormal(context, Uri.parse(bean.imgUrl), ((LiveViewHolder) (holder)).iv);
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private ImageView play;
        private TextView zan;

        public LiveViewHolder(View viewItem) {
            super(viewItem);
            iv = viewItem.findViewById(R.id.item_live_iv);
            play = viewItem.findViewById(R.id.item_live_play);
            zan = viewItem.findViewById(R.id.item_live_zan);
        }
    }

}
