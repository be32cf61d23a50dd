/*
 * Lists Live posts as cards with a cover, an author avatar, a title, the author name and a like
 * counter, and lets the user like or unlike a post from its card. A tap on the counter requires a
 * login, then sends the toggled state through AppHtlmUtils.collectionOrPraise. Only when the
 * callback reports success does it write the new isPraise and praiseNum into the Live object and
 * redraw the list. The Live objects are the shared state: each card is drawn from them, so the
 * counter and its icon follow whatever the callback stored.
 */
package com.melnotra.feiyi.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.activity.LoginActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

public class ICH_Photo_Main_Adpter extends BaseRecyclerAdapter<Live> {

    private BaseActivity context;


    public ICH_Photo_Main_Adpter(BaseActivity context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_main, viewGroup, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, final Live data) {
        ((PhotoViewHolder) holder).play.setVisibility(Live.PIC.equals(data.type) ? View.GONE : View.VISIBLE);
        GlideBaseUtils.glideBaseVerNormal(context, data.imgPath, ((PhotoViewHolder) holder).iv);
        GlideBaseUtils.glideHead(context, data.headPhoto, ((PhotoViewHolder) holder).icon, false, true, 0);
        ((PhotoViewHolder) holder).title.setText(data.title);
        ((PhotoViewHolder) holder).name.setText(data.userName);
        ((PhotoViewHolder) holder).zan.setText(data.praiseNum);
        // The drawable beside the count is chosen from isPraise on every bind, so it follows the
        // stored state after the list is redrawn.
        QXCommonUtil.setTextViewDrawableDirection(((PhotoViewHolder) holder).zan, 4, data.isPraise ? R.mipmap.inherit_fabulous_select : R.mipmap.photo_zan);
        ((PhotoViewHolder) holder).zan.setOnClickListener(new View.OnClickListener() {
            // Each bind sets a new listener that captures this holder and data, replacing the
            // previous item's listener on a recycled row.
            @Override
            public void onClick(View view) {
                // Without a login the tap only opens LoginActivity; no request is sent and nothing
                // is changed.
                if (!LoginUserInfo.checkUserLogin()) {
                    context.openActivity(LoginActivity.class);
                    return;
                }
                // The liked state at tap time is captured before the request, so the callback
                // counts from it while the request asks for its opposite.
                final boolean praise = data.isPraise;
                String id = data.detailId;
                final String type = data.favourType; //点赞
                // The request carries the post's detailId and favourType with !praise as the state
                // to set; a true flag in the callback is treated as success.
                AppHtlmUtils.collectionOrPraise(context, false, id, !praise, type, new AppHtlmUtils.OnAppCollectionListener() {
                    @Override
                    public void onAppCollectionState(boolean flag, String message) {
                        if (flag) {
                            // The count is read from data.praiseNum, not from the TextView, which
                            // may show another item by now; Integer.valueOf throws if it is not a
                            // plain integer, for example empty.
                            int zan = Integer.valueOf(data.praiseNum);
                            // Unliking takes one off and liking adds one. With praiseNum "5", a
                            // post that was liked shows 4, and one that was not shows 6.
                            if (praise) zan--;
                            else zan++;
                            // The count is clamped at zero, so unliking with a stored count of 0
                            // keeps it at 0.
                            if (zan < 0) zan = 0;
                            data.isPraise = !praise;
                            data.praiseNum = String.valueOf(zan);

                            ((PhotoViewHolder) holder).zan.setText(String.valueOf(zan));
                            // Rebinding every visible row also swaps the like drawable to match
                            // the updated isPraise.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List items) {

    }


    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv, icon, play;
        private TextView zan, name, title;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_photo_main_iv);
            play = itemView.findViewById(R.id.item_photo_main_play);
            icon = itemView.findViewById(R.id.item_photo_main_icon);
            zan = itemView.findViewById(R.id.item_photo_main_zan);
            title = itemView.findViewById(R.id.item_photo_main_title);
            name = itemView.findViewById(R.id.item_photo_main_name);
        }
    }


}
