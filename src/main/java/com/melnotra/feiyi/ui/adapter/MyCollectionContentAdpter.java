/*
 * Lists saved Collection items through one delegate that accepts every item. Each row shows a
 * title, an image and a delete control. A delete tap is passed to the OnItemDeleteCollection
 * listener set by setOnItemDeleteCollection, and the adapter itself does not remove the item.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.View;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Collection;

import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectionContentAdpter extends MultiItemTypeAdapter<Collection> {


    public MyCollectionContentAdpter(Context context, List<Collection> datas) {
        super(context, datas);
        addItemViewDelegate(new ContentAdapter());
    }

    public class ContentAdapter implements ItemViewDelegate<Collection> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_my_collection;
        }

        @Override
        public boolean isForViewType(Collection model, int position) {
            return true;
        }

        @Override
        public void convert(final ViewHolder holder, final Collection model, final int position) {

            holder.setText(R.id.item_title, model.title);
            holder.setImage(R.id.item_img, model.imgUrl,false,true,5);

            // A new listener is set on each bind and captures this row's model, so a tap reports
            // the item currently shown in the row.
            holder.setOnClickListener(R.id.item_detele, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, delete taps are ignored.
                    if(itemDelete!=null){
                        itemDelete.itemClicl(model);
                    }
                }
            });
        }

    }



    /**
     * Read when the tap happens, so a listener set after rows are bound still takes effect.
     */
    OnItemDeleteCollection itemDelete;
    public void setOnItemDeleteCollection(OnItemDeleteCollection itemDelete){
        this.itemDelete=itemDelete;
    }

    public interface OnItemDeleteCollection{
        void itemClicl(Collection model);
    }

}
