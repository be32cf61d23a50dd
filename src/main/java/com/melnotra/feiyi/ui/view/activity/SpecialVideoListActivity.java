/*
 * Shows a paged, pull-to-refresh list of video items for one class id, loaded from the
 * "special/con_list.shtml" endpoint. start() stores the class id in the Intent, and initData()
 * reads it, builds a LoadDataHelper with this activity as its CallBack and requests the first
 * page. Pull-down and pull-up gestures call the helper with codes 1 and 2, and the received pages
 * go straight into the adapter, which holds the rows. A tap serializes the tapped item to JSON,
 * posts it as a sticky MessageEvent so the next screen can still receive it after starting, then
 * opens SpecialVideoPlayActivity.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.SpecialVideoListAdapter;
import com.melnotra.feiyi.ui.model.PageListModel;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.JsonUtil;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频类集合列表
 */
@ContentView(R.layout.activity_specail_video_list)
public class SpecialVideoListActivity extends BaseActivity implements OnRefreshLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener<SpecialDetailItemBean>, LoadDataHelper.CallBack {
    /**
     * Extra key used by both start() and initData(); they must match or the class id is read as
     * null.
     */
    private static final String KEY_ClassId = "ClassId";

    /**
     * A null context throws a RuntimeException immediately; a null classId is accepted and later
     * sent as the request parameter.
     */
    public static void start(Context context, String classId) {
        if (context == null) {
            throw new RuntimeException("上下文环境必填");
        }
        Intent starter = new Intent(context, SpecialVideoListActivity.class);
        starter.putExtra(KEY_ClassId, classId);
        context.startActivity(starter);
    }

    @ViewInject(R.id.mSmartRefreshLayout)
    private SmartRefreshLayout          mSmartRefreshLayout;
    @ViewInject(R.id.mRecyclerView)
    private RecyclerView        mRecyclerView;
    private SpecialVideoListAdapter mVideoAdapter;

    private String         mClassId;
    /**
     * Created in initData and used by the refresh and load-more handlers, which therefore rely on
     * initData having run.
     */
    private LoadDataHelper loadDataHelper;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The adapter keeps its own rows; the activity only replaces or appends them through
        // refreshDatas and addDatas.
        mVideoAdapter = new SpecialVideoListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mVideoAdapter);
        // The activity receives taps in onItemClick with the tapped bean already resolved.
        mVideoAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initData() {
        // Null if the Intent has no extra; it is still placed in the request parameters.
        mClassId = getIntent().getStringExtra(KEY_ClassId);
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("classId", mClassId));
        // This activity is the helper's CallBack, so the results return through the methods below.
        loadDataHelper = new LoadDataHelper(this, DataInterface.IP_HOST + "special/con_list.shtml", params, this);
        // Loads the first page through the refresh path; the null layout argument is never read.
        onRefresh(null);
    }

    @Event(R.id.back)
    private void viewOnClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more asks the helper with code 2, while refresh uses code 1.
        loadDataHelper.loadData(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadDataHelper.loadData(1);
    }

    @Override
    public void onNoMoreData() {
        showShort("没有更多数据了");
    }

    @Override
    public void onRefreshData(PageListModel mList) {
        // Replaces all rows with the received page.
        mVideoAdapter.refreshDatas(mList.getList());
    }

    @Override
    public void onAddData(PageListModel mList) {
        // Appends the received page after the current rows.
        mVideoAdapter.addDatas(mList.getList());
    }

    @Override
    public void onFinishRefresh() {
        // Ends the pull-down refresh indicator.
        mSmartRefreshLayout.finishRefresh();
    }

    @Override
    public void onFinishLoadMore() {
        // Ends the load-more footer indicator.
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(int position, SpecialDetailItemBean data) {
        // The whole bean travels as JSON text inside the event.
        MessageEvent msg = new MessageEvent(JsonUtil.serialize(data));
        // Sticky, so a subscriber registered in SpecialVideoPlayActivity after it starts still
        // gets this event.
        EventBus.getDefault().postSticky(msg);
        openActivity(SpecialVideoPlayActivity.class);
    }
}
