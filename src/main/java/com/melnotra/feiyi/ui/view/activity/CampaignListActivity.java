/*
 * Shows a paged list of activities from the "activity/getList" endpoint in a pull-to-refresh
 * RecyclerView. Pull and load-more gestures from the SmartRefreshLayout go to a LoadDataHelper.
 * The helper calls back into this activity to replace or append the adapter's items and to stop
 * the refresh or load-more animation. Tapping an item posts that item as a sticky MessageEvent on
 * EventBus and then opens CampaignDetailActivity, which reads the event to learn which item was
 * chosen.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_Activity_Main_Adpter;
import com.melnotra.feiyi.ui.model.PageListModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.LoadDataHelper;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动广场
 */

@ContentView(R.layout.activity_campaign_list)
public class CampaignListActivity extends BaseActivity implements OnRefreshLoadMoreListener, View.OnClickListener, LoadDataHelper.CallBack, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Created in initData. onRefresh and onLoadMore dereference it, so neither may run before
     * initData.
     */
    private LoadDataHelper loadDataHelper;
    private ICH_Activity_Main_Adpter adpter;
    @ViewInject(R.id.activity_campaign_refresh)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.activity_campaign_rylv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.activity_campaign_back)
    private TextView back;


    @Override
    protected void initView(Bundle savedInstanceState) {

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        back.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adpter = new ICH_Activity_Main_Adpter(this);
        adpter.setOnItemClickListener(this);
        recyclerView.setAdapter(adpter);

    }

    @Override
    protected void initData() {
        // The last argument registers this activity as the CallBack that receives onRefreshData,
        // onAddData, onNoMoreData and the two finish calls.
        loadDataHelper = new LoadDataHelper(this, DataInterface.IP_HOST + "activity/getList", null, this);
        // Loads the first page at start. onRefresh never uses its RefreshLayout argument, so null
        // is accepted here.
        onRefresh(null);

    }

    @Override
    protected void setEvent() {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // 2: append next page
        loadDataHelper.loadData(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 1: reload first page
        loadDataHelper.loadData(1);

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onNoMoreData() {
        showShort("没有更多数据了");
    }

    @Override
    public void onRefreshData(PageListModel data) {
        // Replaces the adapter contents with the first page's activityList, whereas onAddData
        // appends the next page's list.
        adpter.refreshDatas(data.getActivityList());
    }

    @Override
    public void onAddData(PageListModel data) {
        adpter.addDatas(data.getActivityList());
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
    public void onItemClick(int position, Object data) {

        // The detail screen receives only the item's toString() text. postSticky keeps the event
        // on the bus, so a subscriber that registers after the new activity starts still gets it.
        MessageEvent event = new MessageEvent(data.toString());
        EventBus.getDefault().postSticky(event);
        openActivity(CampaignDetailActivity.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
