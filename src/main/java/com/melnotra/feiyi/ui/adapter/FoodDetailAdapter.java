/*
 * Renders a food detail screen from a mixed list of objects, with one delegate per row type
 * registered on the shared multi-type adapter. Each delegate claims rows by runtime type. A
 * FoodDetail becomes a heading with its content in a web view, and an Empty becomes the
 * empty-state view built from its text and drawable resources. A BaseModel becomes a place card.
 * Callers therefore shape the screen only through the order and kinds of objects they put in the
 * list.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.Empty;
import com.melnotra.feiyi.ui.model.FoodDetail;

import java.util.List;

public class FoodDetailAdapter extends MultiItemTypeAdapter<Object> {


    public FoodDetailAdapter(Context context, List<Object> datas) {
        super(context, datas);

        addItemViewDelegate(new TitleAdapter());
        addItemViewDelegate(new EmptyAdapter());
        addItemViewDelegate(new ContentAdapter());

    }


    public class TitleAdapter implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_food_head_detail;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof FoodDetail;
        }

        @Override
        public void convert(ViewHolder holder, Object o, final int position) {
            // The cast is backed by isForViewType, which accepts only FoodDetail instances for
            // this delegate.
            FoodDetail detail = (FoodDetail) o;
            holder.setText(R.id.act_title, detail.title);
            holder.setWebView(R.id.act_detail, detail.content);
        }
    }


    public class EmptyAdapter implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.base_view_state_empty;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof Empty;
        }

        @Override
        public void convert(ViewHolder holder, Object o, final int position) {
            Empty empty = (Empty) o;
            // Both values are resource ids held on the Empty item, so the same layout can show
            // different messages and icons.
            holder.setText(R.id.center_text_view, empty.resStrId);
            holder.setTextDrawableTop(R.id.empty_img, empty.redDrawId);
        }
    }


    public class ContentAdapter implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_activity_food_detail;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof BaseModel;
        }

        @Override
        public void convert(ViewHolder holder, Object o, final int position) {
            BaseModel data = (BaseModel) o;

            holder.setText(R.id.item_title, data.name);
            // Address, phone and hours each pass a string resource together with the raw value to
            // the holder, which builds the displayed text from the two.
            holder.setTextReplace(R.id.item_address, R.string.map_r, data.address);
            holder.setTextReplace(R.id.item_phone, R.string.phone_r, data.phone);
            holder.setTextReplace(R.id.item_time, R.string.business_time_r, data.offHours);
            holder.setImage(R.id.item_img, data.imgUrl, false, false, 0);
        }
    }
}
