/*
 * Shows video exhibitions as a paged list and hands all paging to a LoadDataHelper built with the
 * list endpoint and type "1". The refresh and load-more gestures call the helper with 1 or 2.
 * Through the CallBack methods the helper asks the fragment to replace or append the adapter's
 * video list, show the no-more-data message and stop either indicator. Tapping an item posts a
 * sticky event holding the item's string form, then opens the video activity.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_VideoAdpter;
import com.melnotra.feiyi.ui.model.PageListModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.activity.VideoVisitActivity;
import com.melnotra.feiyi.utils.network.LoadDataHelper;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_ich_video)
public class ICH_videoFragment extends BaseFragment implements OnRefreshLoadMoreListener, LoadDataHelper.CallBack, BaseRecyclerAdapter.OnItemClickListener {
    private ICH_VideoAdpter adpter;
    private LoadDataHelper loadDataHelper;
    @ViewInject(R.id.fragment_ich_video_refresh)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.fragment_ich_video_rylv)
    private RecyclerView recyclerView;

    @Override
    protected void init(View view) {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adpter = new ICH_VideoAdpter(mActivity);
        adpter.setOnItemClickListener(this);
        recyclerView.setAdapter(adpter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("type", "1"));
        // onRefresh and onLoadMore both use this helper, so it must be built before either runs;
        // the first refresh follows right after.
        loadDataHelper = new LoadDataHelper(mActivity, DataInterface.IP_HOST + "exhibitionHall/getList", params, this);
        onRefresh(null);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Passes 2 for load-more and 1 for refresh; the results come back through the callbacks
        // below.
        loadDataHelper.loadData(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadDataHelper.loadData(1);
    }

    @Override
    public void onNoMoreData() {
        mActivity.showShort("没有更多数据了");
    }

    @Override
    public void onRefreshData(PageListModel model) {
        // Refresh replaces the whole list with this page's videos, while onAddData appends the
        // next page to the end.
        adpter.refreshDatas(model.getVideoList());
    }

    @Override
    public void onAddData(PageListModel model) {
        adpter.addDatas(model.getVideoList());
    }

    @Override
    public void onFinishRefresh() {
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onFinishLoadMore() {
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(int position, final Object model) {
        MessageEvent m = new MessageEvent(model.toString());

        // Posted as sticky so VideoVisitActivity can still read it after it is opened.
        EventBus.getDefault().postSticky(m);
        mActivity.openActivity(VideoVisitActivity.class);
    }
}
