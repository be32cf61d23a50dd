/*
 * Lists the user's Live posts, each row showing title, praise count, a status label coloured by
 * statusCode, and a play marker for anything that is not a picture. Tapping the count asks
 * AppHtlmUtils.collectionOrPraise for the opposite praise state. On success it updates the model's
 * flag and count locally and redraws. Delete taps go to the OnItemDelete listener.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.View;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

/**
 * 我的图片
 */

public class MyPhotoAdapter extends MultiItemTypeAdapter<Live> {

    public MyPhotoAdapter(Context context, List<Live> datas) {
        super(context, datas);
        addItemViewDelegate(new ContentAdapter());
    }

    public class ContentAdapter implements ItemViewDelegate<Live> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_my_photo;
        }

        @Override
        public boolean isForViewType(Live model, int position) {
            return true;
        }
        @Override
        public void convert(final ViewHolder holder, final Live model, final int position) {

            String statusCode = model.statusCode;
            holder.setText(R.id.item_num, model.praiseNum);
            holder.setText(R.id.item_title, model.title);
            holder.setText(R.id.item_state,model.statusName);
            String color;
            // "1" gives #ff6600 and "2" gives #086bc6. Any other code, including null, gives
            // #898989. The same colour is used for the text and its stroke.
            if ("1".equals(statusCode)) {
                color = "#ff6600";
            } else if ("2".equals(statusCode)) {
                color = "#086bc6";
            } else {
                color = "#898989";
            }
            holder.setTextColor(R.id.item_state,color );
            holder.setTextDrawStroke(R.id.item_state,color);
            //0为图片,其他为视频
            boolean video=!Live.PIC.equals(model.type);
            holder.setVisible(R.id.item_my_photo_play,video);
            boolean isRound = true;
            holder.setImage(R.id.item_img, model.imgPath,true,isRound,0);

            holder.setOnClickListener(R.id.item_my_photo_detele, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(model!=null){
                        // A listener must be set before delete is tapped, because itemDelete is
                        // called without a null check.
                        itemDelete.itemClicl(model);
                    }
                }
            });

            holder.setOnClickListener(R.id.item_num, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the tap happens, so the request asks for the opposite of the state
                    // at that moment.
                    final boolean isPraise = model.isPraise; //当前点赞状态，要切换的状态
                    String favourId= model.detailId;
                    String favorType = model.favourType;
                    // 点赞
                AppHtlmUtils.collectionOrPraise(mContext,false ,favourId, !isPraise, favorType,new AppHtlmUtils.OnAppCollectionListener() {
                    @Override
                    public void onAppCollectionState(boolean collectionPraiseState, String msg) {
                        if(collectionPraiseState){
                            // praiseNum must be a plain decimal integer string, because
                            // Integer.valueOf throws on null or other text.
                            int praNum = Integer.valueOf(model.praiseNum);
                            // For example, "5" while praised becomes "4", and "5" while not
                            // praised becomes "6". "0" while praised would give -1 and is clamped
                            // to 0 below.
                            if (isPraise) {
                                praNum -= 1;
                            } else {
                                praNum += 1;
                            }
                            if (praNum < 0) {
                                praNum = 0;
                            }
                            model.isPraise= !isPraise;
                            model.praiseNum= String.valueOf(praNum);
                            // Redraws every row so the new count and flag show.
                            notifyDataSetChanged();
                        }
                    }
                });
                        }
            });
        }

    }

    /**
     * Read when the tap happens, so it can be set after rows are bound.
     */
    OnItemDelete itemDelete;
    public void setOnItemDelete(OnItemDelete itemDelete){
        this.itemDelete=itemDelete;
    }

    public interface OnItemDelete{
        void itemClicl(Live model);
    }

}
