/*
 * Shows a list of Tab titles in which the selected tab is coloured app_orange and the others
 * text_main. A single delegate claims every item, so all rows use item_activity_collection_title.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Tab;

import java.util.List;

public class TitlerTypeAdpter extends MultiItemTypeAdapter<Tab> {


    public TitlerTypeAdpter(Context context, List<Tab> datas) {
        super(context, datas);

        addItemViewDelegate(new TitleAdapter());
    }

    public class TitleAdapter implements ItemViewDelegate<Tab> {

        @Override
        public boolean isForViewType(Tab item, int position) {
            // Returning true for every item makes this the only layout, whatever the tab or
            // position.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, Tab info, int position) {
            holder.setText(R.id.item_activity_title, info.title);
            // The colour is set on each bind, so a recycled row does not keep a previous tab's
            // highlight.
            holder.setTextColorRes(R.id.item_activity_title, info.isSelect ? R.color.app_orange : R.color.text_main);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_activity_collection_title;
        }
    }
}
