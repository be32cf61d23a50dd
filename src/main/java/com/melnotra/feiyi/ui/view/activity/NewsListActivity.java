/*
 * Shows a paged news list whose categories (tabs) come from the server. initData loads the tabs,
 * selects the first one and asks for its first page. Pull-to-refresh, load-more and tab clicks all
 * go through getRequstTypeData, which sets the page and tab type on mapKeys and sends the list
 * request. Replies go to setModelData, which either rebuilds the adapter or appends to the shown
 * list. isForce, page_no and request_no are shared by these callbacks and decide whether a reply
 * replaces the list, which page comes next and whether a reply is used at all.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.CommonAdapter;
import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ViewHolder;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.NewsListAdpter;
import com.melnotra.feiyi.ui.model.News;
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

@ContentView(R.layout.activity_news_list)
public class NewsListActivity extends BaseActivity {

    @ViewInject(R.id.linear)
    private LinearLayout linear;
    @ViewInject(R.id.type_recycler)
    private RecyclerView type_recycler;
    /**
     * State wrapper around the refreshable list; it shows the content view from obtionView on
     * success, or its empty, error or progress state.
     */
    BaseViewStateLayout baseView;
    RecyclerView recycler;
    SpringView springview;
    /**
     * Rebuilt by setModelData on the first non-empty page and on every forced reload; null until
     * then.
     */
    NewsListAdpter adapter;
    /**
     * Backing list of the current adapter; load-more appends to it, and item clicks read from it
     * by position.
     */
    List<News> models;
    List<Tab> titleModels;
    /**
     * Set by a refresh or a tab click and cleared only in setModelData, so a reload with no usable
     * reply keeps it set and the next load-more also asks for page 1.
     */
    boolean isForce;
    /**
     * Last page requested; starts at 0, so the first request asks for page 1.
     */
    int page_no;
    /**
     * Number of the last list request sent; only its reply is shown, so a late reply to an older
     * request (of a tab left, or a load-more overtaken by a refresh) neither clears isForce nor
     * changes the list.
     */
    int request_no;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // recycler and springview are assigned only inside obtionView, so they stay null until the
        // layout calls it.
        baseView = new BaseViewStateLayout(QXApplication.getContext(), R.string.empty_data_list, R.mipmap.empty_data) {
            @Override
            public View obtionView() {
                View inflate = View.inflate(QXApplication.getContext(), R.layout.base_spring_recycler, null);
                recycler = inflate.findViewById(R.id.recycler);

                springview = inflate.findViewById(R.id.springview);
                springview.setListener(new SpringView.OnFreshListener() {
                    @Override
                    public void onRefresh() {
                        // Forces the next reply to replace the list and the adapter rather than
                        // append to it.
                        isForce = true;
                        getRequstTypeData(false);
                    }

                    @Override
                    public void onLoadmore() {
                        // Load-more is offered only once the list has items; otherwise the footer
                        // spinner is stopped here, since no reply will stop it.
                        if (isRequestList(models)) {
                            getRequstTypeData(true);
                        } else {
                            showShort(R.string.load_data_empty);
                            springview.onFinishFreshAndLoad();
                        }
                    }
                });

                springview.setFooter(new AliFooter(QXApplication.getContext(), false));
                springview.setHeader(new AliHeader(QXApplication.getContext(), false));

                LinearLayoutManager ms = new LinearLayoutManager(QXApplication.getContext(), RecyclerView.VERTICAL, false);
                recycler.setLayoutManager(ms);
                return inflate;
            }

            @Override
            public Object obtionData() {
                return null;
            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, params);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initData() {
        // The list is loaded only once the tabs reply, because the request needs the selected
        // tab's type.
        getTitleData();

    }

    /**
     * Computes the page and sends one list request. For example, from page_no 2 a load-more asks
     * for page 3, a refresh or forced call asks for page 1, and a failed load-more puts page_no
     * back to 2.
     */
    private void getRequstTypeData(boolean isPull) {
        if (isPull) {
            page_no += 1;
        } else {
            page_no = 1;
        }
        if (isForce) {
            page_no = 1;
        }
        // Put overwrites the earlier tab's type, so each request carries the tab selected at send
        // time.
        if (selectTab != null) {
            mapKeys.put(AppHttpKey.APP_TYPE, selectTab.type);
        }
        mapKeys.put(AppHttpKey.PAGENO, String.valueOf(page_no));
        mapKeys.put(AppHttpKey.PAGE_SIZE, AppHttpKey.LIST_COUNT);
        // Taken before sending, so the callback can compare it against later requests.
        final int request = ++request_no;
        AppHtlmUtils.Get(this, "extractInformation/getList", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOK, String json) {
                if (request != request_no) {
                    return;
                }
                // Ends the refresh or load-more spinner for every outcome of the current request.
                springview.onFinishFreshAndLoad();
                if (isOK) {
                    if (JsonUtil.isStatus(json)) {
                        List<News> models = null;
                        List<News> reportList = JsonUtil.jsonDefaluTranClazzs(json, "activityReportList", News.class);
                        List<News> newsList = JsonUtil.jsonDefaluTranClazzs(json, "newsDynamicsList", News.class);
                        // News dynamics first, activity reports when there are none
                        if (BaseActivity.isRequestList(reportList)) {
                            models = reportList;
                        }
                        if (!BaseActivity.isRequestList(newsList)) {
                            newsList = models;
                        }

                        if (QXCommonUtil.isRequestList(newsList)) {
                            if (!BaseActivity.isRequestList(newsList) && !isPull) {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                baseView.stateView();
                                setModelData(isPull, newsList);
                            }
                        } else {
                            if (isPull) {
                                // An empty page ends paging for now; giving the page back lets a
                                // later load-more ask for it again.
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
                            // Only a reload replaces the screen with the error state; a load-more
                            // keeps the items already shown.
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                            baseView.stateView();
                        }
                        showShort(R.string.the_server_no_respond);
                    }
                } else {
                    // A failed load-more keeps the items shown and gives its page back, so the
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


    /**
     * Rebuilds the adapter when none exists yet and the page has items, or when a reload is
     * forced; otherwise it appends a load-more page to the current list, then redraws.
     */
    private void setModelData(boolean isPull, List<News> models) {

        boolean requestList = isRequestList(models);
        if ((adapter == null && requestList) || isForce) {
            isForce = false;
            NewsListActivity.this.models = models;
            boolean isRepor = true;
            // isRepor is true only when the selected tab's type is "HDBB"; it is passed to the new
            // adapter.
            if (selectTab == null || !"HDBB".equals(selectTab.type)) {
                isRepor = false;
            }
            adapter = new NewsListAdpter(QXApplication.getContext(), NewsListActivity.this.models, isRepor);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The item is sent as JSON in a sticky event, so it is still available to a
                    // subscriber that registers after the detail screen starts.
                    News newModel = NewsListActivity.this.models.get(position);
                    MessageEvent message = new MessageEvent(JsonUtil.serialize(newModel));
                    EventBus.getDefault().postSticky(message);
                    openActivity(AppProjectDetailActivity.class);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            recycler.setAdapter(adapter);
        }

        // Appends only onto a list that already has items. A first non-empty page comes through
        // the rebuild branch above instead, and a rebuilt page is not appended to itself.
        if (isPull && NewsListActivity.this.models != models && isRequestList(NewsListActivity.this.models)) {
            if (isRequestList(models)) {
                NewsListActivity.this.models.addAll(models);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    CommonAdapter titleAdapter;

    /**
     * Loads the tab list; on success it selects the first tab, starts that tab's list request and
     * builds the tab row, while an empty or failed reply leaves the screen in the empty or error
     * state.
     */
    private void getTitleData() {
        AppHtlmUtils.Get(this, "extractInformation/getSelectCondition", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOK, String json) {
                if (isOK) {
                    if (JsonUtil.isStatus(json)) {
                        titleModels = JsonUtil.jsonDefaluTranClazzs(json, "typeList", Tab.class);
                        if (QXCommonUtil.isRequestList(titleModels)) {
                            // The first tab is selected by default, and setTitleData colours tabs
                            // from isSelect.
                            selectTab = titleModels.get(0);
                            selectTab.isSelect = true;
                            getRequstTypeData(false);
                            setTitleData();
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                            baseView.stateView();
                        } else {
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                            baseView.stateView();
                        }
                    } else {
                        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                        baseView.stateView();
                    }
                } else {
                    baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                    baseView.stateView();
                    showShort(R.string.the_server_no_respond);
                }
            }
        });

    }

    /**
     * Tab whose type is sent with list requests; null until the tabs have loaded.
     */
    Tab selectTab;

    private void setTitleData() {
        if (titleModels == null) return;
        titleAdapter = new CommonAdapter<Tab>(QXApplication.getContext(), R.layout.item_activity_news_title, titleModels) {
            @Override
            protected void convert(ViewHolder holder, Tab item, int position) {

                holder.setText(R.id.item_activity_title, item.title);
                // Only the selected tab is drawn in the highlight colour.
                holder.setTextColorRes(R.id.item_activity_title, item.isSelect ? R.color.app_orange : R.color.text_main);
                // Hides the divider after the last tab.
                holder.setVisible(R.id.item_divide, (holder.getLayoutPosition() != getItemCount() - 1));
            }
        };
        // The span count equals the number of tabs, so every tab sits in a single row.
        type_recycler.setLayoutManager(new GridLayoutManager(this, titleAdapter.getItemCount()));
        titleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Tab tab = titleModels.get(position);
                // Tapping the tab already selected does nothing, so no request is sent.
                if (tab.isSelect) return;
                selectTab.isSelect = false;
                tab.isSelect = true;
                selectTab = tab;
                titleAdapter.notifyDataSetChanged();
                // Shows progress and forces a reload, so the new tab's first page replaces the old
                // tab's list.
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
        type_recycler.setAdapter(titleAdapter);
    }

    @Event({R.id.back})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
