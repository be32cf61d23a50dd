/*
 * Shows a music list and an MV list on a personal page, each built in init with its own vertical
 * layout manager, an inflated header view and three identical literal strings as rows. init does
 * all the work after the xUtils annotations inflate the layout and bind both RecyclerView fields,
 * and initData is left empty.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.MusicListAdpter;
import com.melnotra.feiyi.ui.adapter.MvListAdpter;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_person_music)
public class PersonMusicFragment extends BaseFragment {

    @ViewInject(R.id.fragment_person_music_rylv)
    private RecyclerView recyclerView_music;
    private MusicListAdpter adpter_music;

    @ViewInject(R.id.fragment_person_mv_rylv)
    private RecyclerView recyclerView_mv;
    private MvListAdpter adpter_mv;

    @Override
    protected void init(View view) {
        // A LayoutManager can serve only one RecyclerView, so the MV list below gets a second
        // instance.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView_music.setHasFixedSize(true);
        // Nested scrolling is turned off so this list does not take part in nested scrolling with
        // an enclosing scrolling parent.
        recyclerView_music.setNestedScrollingEnabled(false);
        recyclerView_music.setLayoutManager(linearLayoutManager);
        List<String> musicList = new ArrayList<>();
        musicList.add("十大撒");
        musicList.add("十大撒");
        musicList.add("十大撒");
        adpter_music = new MusicListAdpter(getActivity());
        adpter_music.addDatas(musicList);
        // The header is inflated with a null parent, so it gets no layout params from a parent
        // container.
        adpter_music.setHeaderView(View.inflate(getActivity(), R.layout.item_music_head, null));
        recyclerView_music.setAdapter(adpter_music);

        // Same setup as the music list, with the MV adapter and the MV header layout.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        recyclerView_mv.setHasFixedSize(true);
        recyclerView_mv.setNestedScrollingEnabled(false);
        recyclerView_mv.setLayoutManager(linearLayoutManager1);
        List<String> musicList1 = new ArrayList<>();
        musicList1.add("十大撒");
        musicList1.add("十大撒");
        musicList1.add("十大撒");
        adpter_mv = new MvListAdpter(getActivity());
        adpter_mv.addDatas(musicList);
        adpter_mv.setHeaderView(View.inflate(getActivity(), R.layout.item_mv_head, null));
        recyclerView_mv.setAdapter(adpter_mv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
