/*
 * Base adapter that keeps one data list and an optional header, and maps RecyclerView positions
 * onto that list. When a header is set, it takes position 0 and every data item moves down by one.
 * So getItemCount adds one, and onBindViewHolder subtracts one before reading mDatas. Data changes
 * go through refreshDatas or addDatas, and both redraw the whole list. Each bound row gets a click
 * listener that reports the data index, not the adapter position.
 */
package com.melnotra.feiyi.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表，可选一个头部 View，条目点击回调 (位置, 数据)。
 * 子类只负责创建和绑定条目（onCreate / onBind）以及绑定头部（onBindHeader）。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_HEADER is returned only for position 0 while a header exists. Every other row is
     * TYPE_NORMAL, so that is the type this class's getItemViewType hands to onCreate.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    protected List<T> mDatas = new ArrayList<>();

    private View mHeaderView;

    private OnItemClickListener<T> mListener;

    public interface OnItemClickListener<T> {
        /**
         * @param position 数据下标（不含头部）
         * @param data     该位置的数据
         */
        void onItemClick(int position, T data);
    }

    public void setOnItemClickListener(OnItemClickListener<T> li) {
        mListener = li;
    }

    /**
     * A header shifts all rows down by one, and notifyItemInserted(0) tells the list about the new
     * first row.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * 用新数据替换全部数据，null 视为空列表
     */
    public void refreshDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据（分页加载），null 忽略
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // This is a full redraw rather than a range insert, so rows already on screen are rebound
        // as well.
        notifyDataSetChanged();
    }

    /**
     * 数据条数（不含头部）
     */
    public int getListDataCount() {
        return mDatas.size();
    }

    /**
     * 下标越界时返回 null
     */
    public T getItemByIndex(int index) {
        if (index < 0 || index >= mDatas.size()) {
            return null;
        }
        return mDatas.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // Every header row is wrapped around the same single header View.
            return new HeaderHolder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            onBindHeader(viewHolder, mDatas);
            return;
        }
        // 列表位置换算成数据下标（去掉头部）
        final int pos = mHeaderView == null ? position : position - 1;
        // Example: with a header, position 3 reads mDatas.get(2). Without one, it reads
        // mDatas.get(3).
        final T data = mDatas.get(pos);
        onBind(viewHolder, pos, data);
        // pos and data are captured at each bind, so a click reports the values from this holder's
        // latest bind. mListener is read at click time, so a listener set after binding still gets
        // the call.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(pos, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 10 items plus a header give 11 rows.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * @param position 数据下标（不含头部）
     */
    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    /**
     * 绑定头部，datas 为当前全部数据；没有头部时不会调用
     */
    public abstract void onBindHeader(RecyclerView.ViewHolder holder, List<T> datas);

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
