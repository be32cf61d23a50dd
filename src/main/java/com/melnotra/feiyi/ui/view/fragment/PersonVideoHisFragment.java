/*
 * Sets up the personal video history screen with a vertical RecyclerView in init, and initData
 * does nothing.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.PersonVideoHisListAdpter;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_person_video_his)
public class PersonVideoHisFragment extends BaseFragment {
    @ViewInject(R.id.fragment_person_video_his_rylv)
    private RecyclerView recyclerView;

    private PersonVideoHisListAdpter adpter;

    @Override
    protected void init(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        // The adapter is built with null data, and nothing in this fragment supplies items later.
        adpter = new PersonVideoHisListAdpter(getActivity(), null);
        recyclerView.setAdapter(adpter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
