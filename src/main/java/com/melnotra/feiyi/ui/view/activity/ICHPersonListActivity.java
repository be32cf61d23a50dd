/*
 * Lists heritage inheritors in a two-column grid, grouped by type tabs. initData fetches the tabs
 * from "inheritorsClassic/getSelectCondition", selects the first tab and requests its list. The
 * list sits inside a BaseViewStateLayout built in initView, whose content is a SpringView around
 * the grid and which switches between progress, success, empty and error states. getRequstTypeData
 * pages through "inheritorsClassic/getList" for selectTab, sharing page_no, request_no and isForce
 * with the reply handler and setModelData. setModelData either builds a new adapter or appends
 * rows. Tapping a person posts a sticky MessageEvent and opens AppProjectDetailActivity.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.ICH_Main_Name_Adpter;
import com.melnotra.feiyi.ui.adapter.TitlerTypeAdpter;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.Tab;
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

@ContentView(R.layout.activity_ichperson_list)
public class ICHPersonListActivity extends BaseActivity {

    /**
     * Container that receives baseView, sized to fill it.
     */
    @ViewInject(R.id.linear)
    LinearLayout linear;
    BaseViewStateLayout baseView;
    /**
     * Assigned only inside obtionView, together with springview.
     */
    RecyclerView recycler;
    SpringView springview;
    @ViewInject(R.id.activity_title_ryl)
    RecyclerView activity_title_ryl;
    /**
     * Null until the first list with rows arrives; replaced with a new instance on every forced
     * reload.
     */
    ICH_Main_Name_Adpter adapter;
    /**
     * The list the adapter shows; load-more appends to this same object, so the click handler
     * always sees every row.
     */
    List models;
    /**
     * 1-based page number; only getRequstTypeData sets or advances it, and a failed load-more
     * gives its page back.
     */
    int page_no;
    /**
     * Number of the last list request sent; only its reply is shown, so a late reply to an older
     * request (of a tab left, or a load-more overtaken by a refresh) neither clears isForce nor
     * changes the rows.
     */
    int request_no;
    /**
     * Set by pull-to-refresh and tab switches and cleared only when setModelData rebuilds the
     * adapter; while set, every request asks for page 1.
     */
    boolean isForce;//是否强制刷新
    int spanCount = 2;//每行显示的个数
    /**
     * The one tab with isSelect true; null until tabs load, and getRequstTypeData does nothing
     * while it is null.
     */
    Tab selectTab;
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
                        // Forcing makes the reply replace the rows instead of merging into them.
                        isForce = true;
                        getRequstTypeData(false);
                    }

                    @Override
                    public void onLoadmore() {
                        // Load-more goes ahead only when isRequestList accepts the current rows;
                        // otherwise no request is sent, so the footer animation is stopped here.
                        if (isRequestList(models)) {
                            //上啦刷新数据
                            getRequstTypeData(true);
                        } else {
                            showShort(R.string.load_data_empty);
                            springview.onFinishFreshAndLoad();
                        }
                    }
                });
                springview.setFooter(new AliFooter(QXApplication.getContext(), false));
                springview.setHeader(new AliHeader(QXApplication.getContext(), false));
                // spanCount columns, scrolling vertically.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(QXApplication.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(gridLayoutManager);
                return view;

            }

            @Override
            public Object obtionData() {
                return null;
            }
        };
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, lp);
    }

    @Override
    protected void initData() {
        getTitleData();
    }
    //获取标签的数据----------------------------------------------------------------------------------------------------------
    private void getTitleData() {
        AppHtlmUtils.showLoadGet(this, "inheritorsClassic/getSelectCondition", null, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String json) {
                if (isSucess) {
                    // A reply can arrive yet report a failed status, which shows the error state
                    // like a network failure.
                    if (JsonUtil.isStatus(json)) {
                        List list = JsonUtil.jsonDefaluTranClazzs(json, "typeList", Tab.class);
                        if (QXCommonUtil.isRequestList(list)) {
                            // The first tab starts selected, and its list request goes out before
                            // the tab strip is even built.
                            selectTab = (Tab) list.get(0);
                            selectTab.isSelect = true;
                            getRequstTypeData(false);
                            final TitlerTypeAdpter titleAdapter = new TitlerTypeAdpter(QXApplication.getContext(), list);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
                            activity_title_ryl.setLayoutManager(linearLayoutManager);
                            titleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    Tab itemselect = titleAdapter.getDatas().get(position);
                                    // Tapping the tab already selected sends nothing.
                                    if (itemselect.isSelect) {
                                        return;
                                    }
                                    // Clearing the old flag before setting the new one keeps
                                    // exactly one tab marked selected.
                                    selectTab.isSelect = false;
                                    itemselect.isSelect = true;
                                    selectTab = itemselect;
                                    titleAdapter.notifyDataSetChanged();
                                    // The grid is covered with the progress state until the new
                                    // tab's reply arrives.
                                    baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
                                    baseView.stateView();
                                    isForce = true;
                                    getRequstTypeData(false);
                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                            activity_title_ryl.setAdapter(titleAdapter);
                            // Success is shown once tabs exist, even before the first list reply.
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                            baseView.stateView();

                        } else {
                            // With no tabs, selectTab stays null and no list is ever requested.
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                            baseView.stateView();
                        }
                    } else {
                        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                        baseView.stateView();
                        showShort(R.string.the_server_no_respond);
                    }

                } else {
                    baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                    baseView.stateView();
                    showShort(R.string.the_server_no_respond);
                }
            }
        });
    }
    //请求数据的方法  ------------------------------------------------------------------------------------------------
    private void getRequstTypeData(final boolean isPull) {
        if(selectTab==null){
            return;
        }

        // Example: page_no is 3 and a load-more makes it 4; if an earlier forced reply has not yet
        // cleared isForce, it is reset to 1 instead.
        if (isPull) {
            page_no++;
        } else {
            page_no = 1;
        }
        if (isForce) {
            page_no = 1;
        }
        // Type, page number and page size go under fixed keys on every call, so the previous
        // request's values are overwritten.
        mapKeys.put(AppHttpKey.APP_TYPE, selectTab.type);
        mapKeys.put(AppHttpKey.PAGENO, String.valueOf(page_no));
        mapKeys.put(AppHttpKey.PAGE_SIZE, AppHttpKey.LIST_COUNT);
        // Each request captures its own number. Example: a tab switch sends request 5 while 4 is
        // pending; reply 4 then sees request_no 5 and is dropped.
        final int request = ++request_no;
        AppHtlmUtils.Get(this, "inheritorsClassic/getList", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String json) {
                if (request != request_no) {
                    return;
                }
                // Only the latest reply stops the SpringView animations, since stale replies
                // return above.
                springview.onFinishFreshAndLoad();
                if (isSucess) {
                    if (JsonUtil.isStatus(json)) {
                        List list = JsonUtil.jsonDefaluTranClazzs(json, "inheritorsList", BaseModel.class);
                        if (QXCommonUtil.isRequestList(list)) {
                            // A refresh whose list fails isRequestList shows the empty state,
                            // while a load-more still passes its rows on.
                            if (isRequestList(list) || isPull) {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                baseView.stateView();
                                setModelData(isPull, list);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        } else {
                            if (isPull) {
                                // An empty page means no more rows; taking the page back keeps
                                // page_no on the last page that had rows. Example: page 4 comes
                                // back empty, page_no returns to 3, and the next load-more asks
                                // for 4 again.
                                page_no--;
                                showShort(R.string.load_data_empty);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        }
                    } else {
                        if (isPull) {
                            // A bad-status load-more keeps the rows shown and gives its page back,
                            // like a network failure.
                            page_no--;
                        } else {
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                            baseView.stateView();
                        }
                        showShort(R.string.the_server_no_respond);
                    }
                } else {
                    // A failed load-more keeps the rows shown and gives its page back, so the next
                    // load-more asks for the same page again.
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

    private void setModelData(boolean isPull, List<BaseModel> list) {
        // Rebuilds when there is no adapter yet and the list qualifies, or whenever isForce is
        // set. After a rebuild models is the reply list itself, so the append below is skipped.
        if (adapter == null && isRequestList(list) || isForce) {
            isForce = false;
            models = list;
            adapter = new ICH_Main_Name_Adpter(QXApplication.getContext(), models);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Reads models at click time, so rows appended after the adapter was built are
                    // reachable too.
                    BaseModel appModelItem = (BaseModel) models.get(position);
                    MessageEvent event = new MessageEvent(appModelItem.toString());
                    // Sticky, so AppProjectDetailActivity can receive the event after it starts.
                    EventBus.getDefault().postSticky(event);
                    openActivity(AppProjectDetailActivity.class);

                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recycler.setAdapter(adapter);
        }
        // Appends only on load-more into an existing list. Example: 10 rows plus a 10-row page
        // gives 20, then notifyDataSetChanged redraws them.
        if (isPull && models != list && isRequestList(models) && isRequestList(list)) {
            models.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The annotation binds this handler to clicks on the back view; the switch acts only on that
     * id.
     */
    @Event(value = {R.id.back})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
