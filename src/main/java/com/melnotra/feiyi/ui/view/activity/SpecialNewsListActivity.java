/*
 * Shows a pull-to-refresh, load-more list of articles for one class id, fetched page by page from
 * the "special/con_list.shtml" endpoint. start() puts the class id into the launching Intent, and
 * initData() reads it back, builds a LoadDataHelper with it and asks for the first page. The
 * refresh layout's listener methods call the helper, and the helper's CallBack methods replace or
 * extend mNewList and stop the layout's indicators. The adapter renders mNewList. Tapping a row
 * posts a sticky MessageEvent built from the row's source URL, then opens
 * AppProjectDetailActivity.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.SpecialNewsListAdapter;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.PageListModel;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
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
 * 文章列表页面
 */
@ContentView(R.layout.activity_specail_news_list)
public class SpecialNewsListActivity extends BaseActivity implements OnRefreshLoadMoreListener, LoadDataHelper.CallBack {
    /**
     * Intent extra key shared by start() and initData(); if the two ever used different strings,
     * the class id would arrive as null.
     */
    private static final String KEY_ClassId = "ClassId";

    @ViewInject(R.id.mSmartRefreshLayout)
    private SmartRefreshLayout   mSmartRefreshLayout;
    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;
    private SpecialNewsListAdapter   mListAdapter;
    /**
     * The same list instance is given to the adapter in initView and is only changed in place
     * (clear, addAll), never reassigned, with notifyDataSetChanged after each change.
     */
    private List<SpecialDetailItemBean> mNewList = new ArrayList<>();

    /**
     * A null context fails fast with a RuntimeException; a null classId is stored in the extra as
     * is and later sent unchanged as the request parameter.
     */
    public static void start(Context context, String classId) {
        if (context == null) {
            throw new RuntimeException("上下文环境必填");
        }
        Intent starter = new Intent(context, SpecialNewsListActivity.class);
        starter.putExtra(KEY_ClassId, classId);
        context.startActivity(starter);
    }

    private String         mClassId;
    private LoadDataHelper loadDataHelper;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mListAdapter = new SpecialNewsListAdapter(this, mNewList, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter);


        mListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // The size check skips taps whose position is past the current list, for example a
                // tap on a row that a refresh has just removed.
                if (mNewList != null && mNewList.size() > pos) {
                    SpecialDetailItemBean item = mNewList.get(pos);
                    Museum museum = new Museum();
                    museum.detailUrl = item.getSource_url();
                    // The Museum object only carries the item's source URL; its toString() output
                    // becomes the event payload.
                    MessageEvent msg = new MessageEvent(museum.toString());
                    // postSticky keeps this as the latest event on the bus, so a subscriber that
                    // registers after the next activity starts still receives it.
                    EventBus.getDefault().postSticky(msg);
                    openActivity(AppProjectDetailActivity.class);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initData() {
        // mClassId is null if the screen was started without the extra; it is still sent as the
        // "classId" parameter.
        mClassId = getIntent().getStringExtra(KEY_ClassId);
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("classId", mClassId));
        // This activity is passed as the helper's CallBack, so the helper reports through
        // onRefreshData, onAddData, onNoMoreData and the two finish methods below.
        loadDataHelper = new LoadDataHelper(this, DataInterface.IP_HOST + "special/con_list.shtml", params, this);
        // Loads the first page through the same path as a pull-down refresh; the layout argument
        // is not used, so passing null is harmless.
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
        // Clear plus addAll replaces the rows in place so the adapter's list stays the same
        // object; a null getList() would make addAll throw NullPointerException.
        mNewList.clear();
        mNewList.addAll(mList.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddData(PageListModel mList) {
        // New rows go after the existing ones; notifyDataSetChanged rebinds every row, not only
        // the appended range.
        mNewList.addAll(mList.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishRefresh() {
        // Stops the pull-down refresh indicator of the layout.
        mSmartRefreshLayout.finishRefresh();
    }

    @Override
    public void onFinishLoadMore() {
        // Stops the load-more footer indicator of the layout.
        mSmartRefreshLayout.finishLoadMore();
    }
}
