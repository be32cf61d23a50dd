/*
 * Binds Message items to item_message rows through a single delegate that accepts every item, so
 * all rows share one layout. Each row shows the title and a status text whose colour follows
 * statusBool.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;

import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ItemViewDelegate;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Message;

import java.util.List;

/**
 * 我的消息列表
 */

public class MessageListAdpter extends MultiItemTypeAdapter<Message> {

    public MessageListAdpter(Context context, List<Message> datas) {
        super(context, datas);
        addItemViewDelegate(new ContentAdapter());
    }

    public class ContentAdapter implements ItemViewDelegate<Message>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_message;
        }

        @Override
        public boolean isForViewType(Message model, int position) {
            return true;
        }

        @Override
        public void convert(final ViewHolder holder, final Message model, final int position) {
            // The status value is put into the symbol_one string resource rather than shown raw.
            holder.setTextReplace(R.id.item_state,R.string.symbol_one,model.status);
            // statusBool true colours the status app_main, and false colours it app_orange.
            holder.setTextColorRes(R.id.item_state,model.statusBool?R.color.app_main:R.color.app_orange);
            holder.setText(R.id.item_title,model.title);
        }
    }

}
