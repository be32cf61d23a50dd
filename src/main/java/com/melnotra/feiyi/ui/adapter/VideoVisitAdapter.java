/*
 * Builds a mixed list from a List of Objects, choosing a row layout by each object's class:
 * ExhibitionDetail gives a detail header, Empty an empty-state view and VideoModel a video row.
 * The base adapter asks each registered delegate's isForViewType and uses the one that matches,
 * then passes the same item to that delegate's convert. Objects of other classes match none of the
 * three delegates added here.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.text.Html;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Empty;
import com.melnotra.feiyi.ui.model.ExhibitionDetail;
import com.melnotra.feiyi.ui.model.VideoModel;
import com.melnotra.feiyi.utils.QXCommonUtil;

import java.util.List;

public class VideoVisitAdapter extends MultiItemTypeAdapter<Object> {


    public VideoVisitAdapter(Context context, List<Object> datas) {
        super(context, datas);
        // Each delegate tests a different class with instanceof, and its convert casts to that
        // same class.
        addItemViewDelegate(new TitleAdapter());
        addItemViewDelegate(new EmptyAdapter());
        addItemViewDelegate(new ContentAdapter());

    }

    public class TitleAdapter implements ItemViewDelegate<Object> {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof ExhibitionDetail;
        }

        @Override
        public void convert(ViewHolder holder, Object aboutModel, int position) {
            ExhibitionDetail item = (ExhibitionDetail) aboutModel;
            holder.setText(R.id.act_title, item.title);
            holder.setTextReplace(R.id.act_author, R.string.author_r, item.author);
            holder.setTextReplace(R.id.act_prize, R.string.prize_r, item.prize);
            // The content first passes through QXCommonUtil.setAttributeText, then is parsed as
            // HTML and turned back into a plain string, so tags are dropped and only the text
            // fills the author_detail_r template.
            holder.setTextReplace(R.id.acr_author_detail, R.string.author_detail_r, Html.fromHtml(QXCommonUtil.setAttributeText(item.content)).toString());
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_exhibition_detail;
        }
    }

    public class EmptyAdapter implements ItemViewDelegate<Object> {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof Empty;
        }

        @Override
        public void convert(ViewHolder holder, Object aboutModel, int position) {
            Empty item = (Empty) aboutModel;
            holder.setText(R.id.center_text_view, item.resStrId);
            // Empty carries resource ids rather than strings: one for the message text and one for
            // the drawable shown on top.
            holder.setTextDrawableTop(R.id.empty_img, item.redDrawId);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.base_view_state_empty;
        }
    }


    public class ContentAdapter implements ItemViewDelegate<Object> {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof VideoModel;
        }

        @Override
        public void convert(ViewHolder holder, Object aboutModel, int position) {
            // The cast matches the VideoModel check in isForViewType, which is what routes the
            // item here.
            VideoModel item = (VideoModel) aboutModel;
            holder.setText(R.id.item_title, item.title);
            holder.setText(R.id.item_time, item.videoTime);
            holder.setImage(R.id.item_img, item.videoImgPath, false, false, 0);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_activity_video_detail;
        }
    }
}
