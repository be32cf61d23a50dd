/*
 * Adapter over a list of ICH_Project items that inflates item_image_selector rows into
 * ProjectViewHolder. The list and the Context come from the constructor. onBindViewHolder writes
 * nothing into a row, so each row shows its layout exactly as inflated.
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

public class ICH_ProjectAdpter extends FourRecycleAdapter {

    private List<ICH_Project> list;
    private Context context;

    /**
     * The list reference is stored as given, so later changes the caller makes to that list are
     * seen by this adapter.
     */
    public ICH_ProjectAdpter(Context context, List<ICH_Project> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_selector, viewGroup, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {


        public ProjectViewHolder(View itemView) {
            super(itemView);


        }
    }

}
