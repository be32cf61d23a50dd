/*
 * Renders SpecialDetailItemBean news rows through MultiItemTypeAdapter with a single delegate,
 * ContentAdapter. Its isForViewType returns true, so every row uses item_news. A row shows the
 * title, date and source, plus an optional thumbnail on the side chosen at construction, and a
 * bottom divider on every row but the last.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;

import java.util.List;

/**
 * 专题新闻列表  包含 {@link ContentAdapter}
 */
public class SpecialNewsListAdapter extends MultiItemTypeAdapter<SpecialDetailItemBean> {
    /**
     * Read at each bind, so a later change affects only rows bound after it.
     */
    boolean isRightImageLayout = false;//是否是右侧图片

    public SpecialNewsListAdapter(Context context, List<SpecialDetailItemBean> datas,boolean isRightImageLayout ) {
        super(context, datas);
        this.isRightImageLayout=isRightImageLayout;
        addItemViewDelegate(new ContentAdapter());
    }

    public class ContentAdapter implements ItemViewDelegate<SpecialDetailItemBean> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_news;
        }

        @Override
        public boolean isForViewType(SpecialDetailItemBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, SpecialDetailItemBean item, int position) {
            holder.setText(R.id.item_news_title, item.getTitle());
            holder.setText(R.id.item_news_date, item.getPub_date());
            holder.setText(R.id.item_news_source, item.getSource());
            // Both image views are hidden first because holders are reused. Without this, a row
            // with no thumbnail could keep showing an earlier item's image.
            holder.setVisible(R.id.item_left_iv, false);
            holder.setVisible(R.id.item_right_iv, false);
            if (!TextUtils.isEmpty(item.getFixThumbImg())) {

                int viewId=R.id.item_left_iv;
                if (isRightImageLayout){
                    viewId=R.id.item_right_iv;
                }
                holder.setVisible(viewId, true);
                 holder.setImage(viewId, item.getFixThumbImg(), true, true, 4);
            }
            // The divider is hidden only on the last row. With 5 items, layout position 4 hides it
            // and positions 0 to 3 show it.
            holder.setVisible(R.id.bottom_line,(holder.getLayoutPosition() != getItemCount() - 1));
        }
    }
}
