/*
 * Shows exhibition pictures as a paged list with pull-to-refresh and load-more, fetching 20 items
 * per page from the exhibition hall list endpoint with type "0". Both gestures go through
 * loadData, which takes 1 for refresh or 2 for load-more and shares the pageIndex, haveMoreData
 * and isloadingData fields between them. The response handler's onSuccess replaces or appends the
 * adapter's data and advances the page. Its onFinish stops the matching indicator and clears the
 * loading flag. Tapping an item posts a sticky event holding the item's string form, then opens
 * the detail activity.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_PicAdpter;
import com.melnotra.feiyi.ui.model.Exhibition;
import com.melnotra.feiyi.ui.model.PageListModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.activity.ExhibitionDetailActivity;
import com.melnotra.feiyi.utils.network.ApiRequest;
import com.melnotra.feiyi.utils.network.ApiResponseHandlerImpl;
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

@ContentView(R.layout.fragment_ich_pic)
public class ICH_picFragment extends BaseFragment implements OnRefreshLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {
    private ICH_PicAdpter adpter;
    /**
     * Next 1-based page to request; it moves forward only after a page that is not the last one.
     */
    private int pageIndex = 1;
    /**
     * Stays false until a response reports more pages, so a load-more before the first success
     * shows the no-more message.
     */
    private boolean haveMoreData = false;
    /**
     * Set by loadData before each request and cleared in onFinish, so only one request runs at a
     * time.
     */
    private Boolean isloadingData = false;
    @ViewInject(R.id.fragment_ich_pic_refresh)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.fragment_ich_pic_rylv)
    private RecyclerView recyclerView;

    @Override
    protected void init(View view) {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adpter = new ICH_PicAdpter(mActivity);
        adpter.setOnItemClickListener(this);
        recyclerView.setAdapter(adpter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load takes the refresh path with a null layout, which onRefresh never reads.
        onRefresh(null);
    }

    /**
     * Only 1 and 2 update the adapter or stop an indicator; any other value would still send a
     * request.
     */
    private void loadData(final int type) {
        // A request that overlaps a running one is dropped, but the indicator that fired it is
        // still stopped so its spinner does not stay on screen.
        if (isloadingData) {
            if (type == 1) {
                smartRefreshLayout.finishRefresh();
            } else if (type == 2) {
                smartRefreshLayout.finishLoadMore();
            }
            return;
        }
        isloadingData = true;
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("type", "0"));
        params.add(new KeyValue("pageNo", pageIndex));
        params.add(new KeyValue("pageSize", 20));
        new ApiRequest().post(params, DataInterface.IP_HOST + "exhibitionHall/getList",
                new ApiResponseHandlerImpl<PageListModel>(mActivity, false) {
                    @Override
                    public void onSuccess(PageListModel data) {
                        super.onSuccess(data);
                        ArrayList<Exhibition> model = data.getPictureList();
                        // An empty refresh empties the list and ends paging; an empty or null
                        // load-more page leaves the list, pageIndex and haveMoreData unchanged.
                        if (model != null && (model.size() != 0 || type == 1)) {
                            switch (type) {
                                case 1:
                                    adpter.refreshDatas(model);
                                    break;
                                case 2:
                                    adpter.addDatas(model);
                                    break;
                            }
                            // Example: with totalPage 3 and pageIndex 1, pageIndex becomes 2 and
                            // haveMoreData becomes true; on page 3 the test 3 < 3 fails, so
                            // haveMoreData becomes false and pageIndex stays 3.
                            if (pageIndex < data.getTotalPage()) {
                                pageIndex++;
                                haveMoreData = true;
                            } else {
                                haveMoreData = false;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (type == 1) {
                            smartRefreshLayout.finishRefresh();
                        } else if (type == 2) {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // Once this flag is clear, the next refresh or load-more request can be
                        // sent.
                        isloadingData = false;
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no pages left, no request is sent, yet the load-more still has to be finished here
        // so its indicator stops.
        if (haveMoreData)
            loadData(2);
        else {
            mActivity.showShort("没有更多数据了");
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page index is reset only when the refresh can run; while a load is in flight the
        // refresh request is skipped and the page index stays that load's.
        if (!isloadingData) {
            pageIndex = 1;
        }
        loadData(1);
    }

    @Override
    public void onItemClick(int position, final Object model) {
        // The next screen receives only the item's toString form, not the object itself.
        MessageEvent m = new MessageEvent(model.toString());

        // A sticky post keeps the event after delivery, so the activity opened next can still read
        // it when it subscribes.
        EventBus.getDefault().postSticky(m);
        mActivity.openActivity(ExhibitionDetailActivity.class);
    }
}
