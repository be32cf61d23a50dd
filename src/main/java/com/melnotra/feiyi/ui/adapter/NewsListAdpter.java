/*
 * Lists News items in item_news rows with title, date, source and at most one image.
 * isRightImageLayout is fixed at construction and picks which of the two image views holds the
 * picture. A divider is shown under every row except the last.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.News;

import java.util.List;

/**
 * 新闻
 */

public class NewsListAdpter extends MultiItemTypeAdapter<News> {
    boolean isRightImageLayout;
    public NewsListAdpter(Context context, List<News> datas,boolean isRightImageLayout) {
        super(context, datas);
        this.isRightImageLayout = isRightImageLayout;
        addItemViewDelegate(new ContentAdapter());
    }

    public class ContentAdapter implements ItemViewDelegate<News>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_news;
        }

        @Override
        public boolean isForViewType(News model, int position) {
            return true;
        }

        @Override
        public void convert(final ViewHolder holder, final News model, final int position) {

            holder.setText(R.id.item_news_title, model.title);
            holder.setText(R.id.item_news_date, model.pubDate);
            holder.setText(R.id.item_news_source, model.source);

            // Both image views are hidden first, so a recycled row never keeps the image slot of
            // its previous item.
            holder.setVisible(R.id.item_left_iv,false);
            holder.setVisible(R.id.item_right_iv,false);
            // A null or empty path leaves both image views hidden.
            if (!TextUtils.isEmpty(model.imagePath)) {
                // false puts the picture in the left view, and true in the right view.
                int nowID = !isRightImageLayout ? R.id.item_left_iv : R.id.item_right_iv;
                holder.setVisible(nowID,true);
                holder.setImage(nowID, model.imagePath, true, true, 4);
            }
            // The divider hides only on the last row: with 5 items, only position 4 has no line.
            holder.setVisible(R.id.bottom_line, holder.getLayoutPosition() != getItemCount() - 1);
        }
    }


}
