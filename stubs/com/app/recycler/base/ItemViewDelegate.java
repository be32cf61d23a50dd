// Stand-in for the com.app.recycler list module's ItemViewDelegate: one row type of a
// MultiItemTypeAdapter (its layout, which items it takes, and how it binds them).
package com.app.recycler.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
