/*
 * Lists models by name and image through the shared multi-type adapter, with a single delegate for
 * every row.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.utils.QXCommonUtil;

import java.util.List;

public class ICH_Main_Name_Adpter extends MultiItemTypeAdapter<BaseModel> {


    public ICH_Main_Name_Adpter(Context context, List<BaseModel> datas) {
        super(context, datas);
        addItemViewDelegate(new ContentAdapter());
    }


    public class ContentAdapter implements ItemViewDelegate<BaseModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_person_main;
        }

        @Override
        public boolean isForViewType(BaseModel item, int position) {
            // Accepting every item makes this the only layout, so all rows use item_person_main.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, BaseModel data, final int position) {
            String name = data.name;

            // Falls back to data.title when isRequestStr rejects the name, so entries that carry
            // only a title still show text.
            holder.setText(R.id.item_title, QXCommonUtil.isRequestStr(name) ? name : data.title);
            holder.setImage(R.id.item_img, data.imgUrl, true, true, 5);
        }
    }
}
