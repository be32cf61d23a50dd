/*
 * Shows the list of topic entries under one class id, loaded by a POST to
 * special/getClassList.shtml on start and on each pull-down refresh. Tapping an entry opens either
 * another instance of this list for that entry or SpecialDetailActivity, so nested topic groups
 * can be browsed level by level. The class id moves between screens as an intent extra, set in
 * start and read in initData.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.RecycleViewDivider;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.SpecialListAdapter;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.SpecialHomeItemBean;
import com.melnotra.feiyi.ui.model.SpecialListDataBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.ApiRequest;
import com.melnotra.feiyi.utils.network.ApiResponseHandlerImpl;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 专题-列表
 */
@ContentView(R.layout.activity_special_list)
public class SpecialListActivity extends BaseActivity implements OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Intent extra key shared by start and initData.
     */
    private static final String KEY_ClassId = "ClassId";

    @ViewInject(R.id.mSmartRefreshLayout)
    private SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.mSpecialRecyclerView)
    private RecyclerView mSpecialRecyclerView;

    private SpecialListAdapter mTitleAdapter;

    // 传递过来的数据
    private String mClassId;

    /**
     * Same launch contract as the detail screen: the context and item must be non-null, and only
     * the item's class id is forwarded.
     */
    public static void start(Context context, SpecialHomeItemBean itemBean) {
        if (context == null) {
            throw new RuntimeException("上下文环境必填");
        }
        Intent intent = new Intent(context, SpecialListActivity.class);
        intent.putExtra(KEY_ClassId, itemBean.getClass_id());
        context.startActivity(intent);
    }

    /**
     * Acts only on ImageModel items: their toString text is posted as a sticky event and the
     * detail screen is opened. Any other item type is ignored.
     */
    @Override
    public void onItemClick(int position, Object item) {
        if (item instanceof ImageModel) {
            ImageModel itemBean = (ImageModel) item;

            MessageEvent messageEvent = new MessageEvent(itemBean.toString());
            EventBus.getDefault().postSticky(messageEvent);

            openActivity(SpecialDetailActivity.class);
        }
    }

    private void initImageEntryList() {
        mSpecialRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTitleAdapter = new SpecialListAdapter(this);
        mSpecialRecyclerView.setAdapter(mTitleAdapter);

        // Puts a 10dp divider in the divide colour between rows.
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(10), getResources().getColor(R.color.divide));
        mSpecialRecyclerView.addItemDecoration(recycleViewDivider);

        // The adapter gets this typed listener, which decides by entry where a tap leads.
        mTitleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SpecialHomeItemBean>() {
            @Override
            public void onItemClick(int position, SpecialHomeItemBean itemBean) {
                if (itemBean == null) {
                    return;
                }
                // Entries whose English name equals this value open another list screen for their
                // own class id. Every other entry opens its detail page.
                if ("whzrycr".equals(itemBean.getEnglish_name())) {
                    SpecialListActivity.start(SpecialListActivity.this, itemBean);
                } else {
                    SpecialDetailActivity.start(SpecialListActivity.this, itemBean);
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Refresh-only list: the response carries the whole list, so load-more is disabled.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);

        initImageEntryList();
    }

    @Override
    protected void setEvent() {}

    /**
     * The class id must be read before the first load, since onRefresh sends it and never uses its
     * own argument.
     */
    @Override
    protected void initData() {
        // 获取传递过来的数据
        mClassId = getIntent().getStringExtra(KEY_ClassId);

        // 开始加载数据
        onRefresh(null);
    }

    @Event({R.id.back})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("classId", mClassId));
        String url = DataInterface.IP_HOST + "special/getClassList.shtml";
        ApiRequest request = new ApiRequest();
        // A null model returns early and keeps the current rows. Otherwise the new list goes to
        // the adapter through refreshDatas.
        request.post(params, url, new ApiResponseHandlerImpl<SpecialListDataBean>(this, false) {
            @Override
            public void onSuccess(SpecialListDataBean model) {
                super.onSuccess(model);

                if (model == null) {
                    return;
                }

                mTitleAdapter.refreshDatas(model.getList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-down refresh indicator once the request finishes.
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }
}
