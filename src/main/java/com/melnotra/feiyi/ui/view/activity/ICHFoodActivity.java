/*
 * Shows a paged two-column list of food entries inside a pull-to-refresh view. initData loads page
 * 1, a pull-down refresh forces page 1 and rebuilds the adapter, and load-more requests the next
 * page and appends it. Each request gets a number, and a reply to anything but the latest request
 * is dropped. On failure a load-more gives back its page number. Tapping an entry posts it as a
 * sticky event and opens FoodDetailActivity.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.ICH_Main_Name_Adpter;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.customer.BaseViewStateLayout;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//非遗美食列表

@ContentView(R.layout.activity_ichfood)
public class ICHFoodActivity extends BaseActivity {

    @ViewInject(R.id.linear)
    LinearLayout linear;

    BaseViewStateLayout baseView;
    RecyclerView recycler;
    SpringView springview;
    /**
     * Last page asked for: raised before a load-more, set to 1 for a first load or refresh, and
     * lowered again when a load-more fails or comes back empty.
     */
    int page_no;
    ICH_Main_Name_Adpter adapter;
    /**
     * The raw list the adapter holds; replaced when the adapter is rebuilt and grown in place by
     * load-more.
     */
    List models;
    /**
     * Number of grid columns.
     */
    int spanCount = 2;

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        baseView = new BaseViewStateLayout(QXApplication.getContext(), R.string.empty_data_list, R.mipmap.empty_data) {

            @Override
            public View obtionView() {
                View view = View.inflate(QXApplication.getContext(), R.layout.base_spring_recycler, null);
                recycler = view.findViewById(R.id.recycler);
                springview = view.findViewById(R.id.springview);
                springview.setListener(new SpringView.OnFreshListener() {
                    @Override
                    public void onRefresh() {
                        // Setting isForce makes the request use page 1 and makes setModelData
                        // rebuild the adapter instead of appending.
                        isForce = true;
                        getRequstTypeData(false);
                    }

                    @Override
                    public void onLoadmore() {
                        // Load-more is allowed only after something has loaded; otherwise the
                        // spinner is stopped with a message.
                        if (isRequestList(models)) {
                            getRequstTypeData(true);
                        } else {
                            showShort(R.string.load_data_empty);
                            springview.onFinishFreshAndLoad();
                        }
                    }
                });
                //设置footer动画是否左右滚动
                springview.setFooter(new AliFooter(QXApplication.getContext(), false));
                springview.setHeader(new AliHeader(QXApplication.getContext(), false));
                //设置item样式
                GridLayoutManager linearLayoutManager = new GridLayoutManager(QXApplication.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(linearLayoutManager);
                return view;
            }

            @Override
            public Object obtionData() {
                return null;
            }
        };

        // The state layout fills the container in both directions.
        LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, layParams1);
    }

    /**
     * Set by refresh; it stays set until a reply with entries reaches setModelData, which clears
     * it.
     */
    boolean isForce;
    /**
     * Number of the last list request sent; only its reply is shown, so a late reply to an older
     * request (a load-more overtaken by a refresh) neither clears isForce nor changes the list.
     */
    int request_no;

    private void getRequstTypeData(final boolean isPull) {
        // E.g. after page 2 a load-more asks for page 3, but a pending refresh (isForce) sends it
        // back to page 1.
        if (isPull) {
            page_no++;
        } else {
            page_no = 1;
        }
        if (isForce) {
            page_no = 1;
        }
        // Both paging values go into the shared map and overwrite earlier ones.
        mapKeys.put(AppHttpKey.PAGENO, String.valueOf(page_no));
        mapKeys.put(AppHttpKey.PAGE_SIZE, AppHttpKey.LIST_COUNT);
        // Captured per request so the callback can tell whether a newer request has replaced it.
        final int request = ++request_no;
        AppHtlmUtils.Get(this, "tongueTip/getList", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String jsonResult) {
                // Checked before stopping the spinner, so a stale reply cannot end the newer
                // request's animation.
                if (request != request_no) {
                    return;
                }
                springview.onFinishFreshAndLoad();
                if (isSucess) {
                    boolean status = JsonUtil.isStatus(jsonResult);
                    if (status) {
                        // Entries sit under the tongueTipList key of the reply.
                        List levelOneList = JsonUtil.jsonDefaluTranClazzs(jsonResult, "tongueTipList", BaseModel.class);
                        if (QXCommonUtil.isRequestList(levelOneList)) {
                            if (isRequestList(levelOneList) || isPull) {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                baseView.stateView();
                                setModelData(isPull, levelOneList);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        } else {
                            if (isPull) {
                                // An empty page gives its number back, e.g. page 3 returns nothing
                                // and page_no drops to 2, so the next load-more retries page 3.
                                page_no--;
                                showShort(R.string.load_data_empty);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        }
                    } else {
                        if (isPull) {
                            page_no--;
                        } else {
                            // A failing status on a first load or refresh shows the error state;
                            // on load-more the list shown is kept.
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                            baseView.stateView();
                        }
                        showShort(R.string.the_server_no_respond);
                    }
                } else {
                    // A failed load-more keeps the dishes shown and gives its page back, so the
                    // next load-more asks for the same page again.
                    if (isPull) {
                        page_no--;
                    } else {
                        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                        baseView.stateView();
                    }
                    showShort(R.string.the_server_no_respond);
                }
            }
        });
    }

    private void setModelData(boolean isPull, List<BaseModel> models) {
        // Rebuild happens for the first non-empty reply or any forced refresh, e.g. a first reply
        // of 10 entries becomes the adapter's list.
        if ((adapter == null && isRequestList(models)) || isForce) {
            isForce = false;
            // The adapter and the click handler share this very list, so later appends reach both.
            this.models = models;
            adapter = new ICH_Main_Name_Adpter(QXApplication.getContext(), this.models);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The position indexes the current list, which the adapter also displays.
                    BaseModel model = (BaseModel) ICHFoodActivity.this.models.get(position);
                    //在setSticky这里发送你的事件
                    MessageEvent msgEvent = new MessageEvent(model.toString());
                    EventBus.getDefault().postSticky(msgEvent);
                    // The event is posted before the activity opens, and being sticky it is still
                    // there when FoodDetailActivity registers.
                    openActivity(FoodDetailActivity.class);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder
                        holder, final int position) {
                    return false;
                }
            });
            recycler.setAdapter(adapter);
        }
        // Later pages are appended to the list the adapter holds, so a single notify covers both
        // the rebuild and the append cases; a rebuilt page is not appended to itself.
        if (isPull && this.models != models && isRequestList(this.models) && isRequestList(models)) {
            // E.g. 10 entries shown and a load-more returns 10 more, so the shared list grows to
            // 20.
            this.models.addAll(models);
        }
        if (adapter != null) {
            // adapter stays null until a reply with entries arrives, so there is nothing to notify
            // before that.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The first load is a plain page-1 request.
        getRequstTypeData(false);
    }

    @Event(value = {R.id.back})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
