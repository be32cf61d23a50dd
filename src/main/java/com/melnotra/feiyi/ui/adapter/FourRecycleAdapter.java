/*
 * Base for lists that always report exactly four rows, whatever data subclasses bind.
 */
package com.melnotra.feiyi.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FourRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public int getItemCount() {
        return 4;
    }

}
