/*
 * Shows a two-column grid of explore items from the flickerExplore/getList endpoint, with
 * pull-to-refresh and load-more. initData creates the LoadDataHelper and requests the first page,
 * and the refresh layout listener later calls loadData with 1 for a refresh or 2 for load more.
 * The helper reports back through the CallBack methods, which replace or append adapter data and
 * stop the refresh layout's animations. Tapping an item posts a sticky event, then opens either
 * the recording player or the image banner, and a RESULT_OK return from the player reloads the
 * list.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_Photo_Main_Adpter;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.model.PageListModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.activity.ImageBannerActivity;
import com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivity;
import com.melnotra.feiyi.utils.network.LoadDataHelper;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_project)
public class PhotoFragment extends BaseFragment implements OnRefreshLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener, LoadDataHelper.CallBack {

    @ViewInject(R.id.fragment_photo_smartRefresh)
    private SmartRefreshLayout smartRefreshLayout;

    @ViewInject(R.id.fragment_photo_rylv)
    private RecyclerView recyclerView;

    private LoadDataHelper loadDataHelper;

    private ICH_Photo_Main_Adpter adpter;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PhotoFragment newInstance() {
        Bundle bundle = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(View view) {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adpter = new ICH_Photo_Main_Adpter(mActivity);
        adpter.setOnItemClickListener(this);
        recyclerView.setAdapter(adpter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode)
        {
            // onRefresh ignores its parameter, so passing null is enough to reload the first page.
            onRefresh(null);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The helper must exist before any onRefresh or onLoadMore call. Creating it here, right
        // before the first refresh, keeps that order.
        loadDataHelper = new LoadDataHelper(mActivity, DataInterface.IP_HOST + "flickerExplore/getList", null, this);
        onRefresh(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadDataHelper.loadData(1);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadDataHelper.loadData(2);
    }

    @Override
    public void onItemClick(int position, Object model) {
        // The event is posted as sticky so the launched activity still receives it if it
        // subscribes after starting.
        MessageEvent messageEvent = new MessageEvent(model.toString());
        EventBus.getDefault().postSticky(messageEvent);
        // The cast assumes every item the adapter reports is a Live.
        Live live = (Live) model;
        // A type of "1" opens the recording player with request code 100, whose RESULT_OK return
        // triggers a refresh in onActivityResult. Any other type, including null, opens the image
        // banner for detailId.
        if ("1".equals(live.type)) {
            startActivityForResult(new Intent(getActivity(), RecordingPlayerScrollSwitchActivity.class), 100);
        } else {
            ImageBannerActivity.launcher(mActivity, live.detailId);
        }
    }

    @Override
    public void onNoMoreData() {
        mActivity.showShort("没有更多数据了");
    }

    @Override
    public void onRefreshData(PageListModel pageListModel) {
        // This path runs for a refresh (loadData(1)) and hands the adapter the new page's explore
        // list.
        adpter.refreshDatas(pageListModel.getFlickerExploreList());
    }

    @Override
    public void onAddData(PageListModel pageListModel) {
        // This path runs for load more (loadData(2)) and appends the next page's explore list.
        adpter.addDatas(pageListModel.getFlickerExploreList());
    }

    @Override
    public void onFinishRefresh() {
        // Stops the pull-to-refresh animation once the helper reports that loading has finished.
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onFinishLoadMore() {
        smartRefreshLayout.finishLoadMore();
    }
}
