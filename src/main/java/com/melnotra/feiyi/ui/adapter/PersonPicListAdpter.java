/*
 * Creates rows from the item_person_pic layout for an adapter built on FourRecycleAdapter. Each
 * view holder just wraps its inflated view.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ICH_Project;

import java.util.List;

public class PersonPicListAdpter extends FourRecycleAdapter {

    private List<ICH_Project> list;
    private Context context;

    /**
     * The caller's list reference is stored as is, not copied.
     */
    public PersonPicListAdpter(Context context , List<ICH_Project> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent for layout params but not attached, because
        // RecyclerView attaches it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_person_pic, parent, false);
        return new ProjectViewHolder(rootView);
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {
        public ProjectViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

}
