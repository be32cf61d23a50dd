/*
 * Shows the user's collected items, grouped by type tabs, in a two-column grid that supports
 * pull-to-refresh and load-more. initData fetches the tab list first. The first tab is selected
 * and its page 1 is requested. Tab clicks, refreshes and deletions set isForce and request page 1
 * again, which rebuilds the content adapter. Load-more asks for the next page and appends it.
 * Replies are matched against request_no so that only the newest list request updates page_no, the
 * state view and the list. Clicking an item posts it as a sticky EventBus message and opens a
 * screen chosen from its favourType and type.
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
import com.melnotra.feiyi.ui.adapter.MyCollectionContentAdpter;
import com.melnotra.feiyi.ui.adapter.TitlerTypeAdpter;
import com.melnotra.feiyi.ui.model.Collection;
import com.melnotra.feiyi.ui.model.Tab;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.customer.BaseViewStateLayout;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.TranClassUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 收藏
 */
@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity extends BaseActivity {

    @ViewInject(R.id.activity_mycollection_ryl)
    private RecyclerView activity_mycollection_ryl;
    /**
     * Number of grid columns used by the content RecyclerView's GridLayoutManager.
     */
    int spanCount = 2;
    private SpringView springview;
    private RecyclerView recycler;
    /**
     * The tab whose isSelect is true. It stays null until the tab list arrives, and
     * getRequstTypeData does nothing while it is null.
     */
    Tab selectTab;
    MyCollectionContentAdpter adapter;
    BaseViewStateLayout baseView;
    /**
     * Current page, 1-based. Load-more increments it and every other request sets it back to 1; a
     * failed or empty load-more gives its page back.
     */
    int page_no;
    /**
     * Number of the last list request sent; only its reply is shown, so a late reply to an older
     * request (of a tab left, or a load-more overtaken by a reload) neither clears isForce nor
     * changes the list.
     */
    int request_no;
    /**
     * Set by pull-to-refresh, tab switch and successful delete. The next list request then uses
     * page 1 even on load-more, and setModelData rebuilds the adapter and clears the flag.
     */
    boolean isForce;
    @ViewInject(R.id.linear)
    private LinearLayout linear;
    /**
     * The list the content adapter was built with. Load-more pages are appended to it, and item
     * clicks index into it by position.
     */
    List models;

    public MyCollectionActivity() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The state layout shows the empty_collection text and image for the empty state. Its
        // content view is the spring-wrapped grid built in obtionView, which also assigns the
        // recycler and springview fields that later requests rely on.
        baseView = new BaseViewStateLayout(QXApplication.getContext(), R.string.empty_collection, R.mipmap.empty_collection) {
            @Override
            public View obtionView() {
                View view = View.inflate(QXApplication.getContext(), R.layout.base_spring_recycler, null);

                recycler = view.findViewById(R.id.recycler);
                springview = view.findViewById(R.id.springview);
                springview.setListener(new SpringView.OnFreshListener() {
                    @Override
                    public void onRefresh() {
                        isForce = true;
                        getRequstTypeData(false);
                    }

                    @Override
                    public void onLoadmore() {
                        // Load-more is only sent when the current list passes isRequestList.
                        // Otherwise the user gets a toast and the spring footer is closed right
                        // away, so it does not stay open.
                        if (BaseActivity.isRequestList(models)) {
                            getRequstTypeData(true);
                        } else {
                            showShort(R.string.load_data_empty);
                            springview.onFinishFreshAndLoad();
                        }

                    }
                });
                springview.setFooter(new AliFooter(QXApplication.getContext(), false));
                springview.setHeader(new AliHeader(QXApplication.getContext(), false));
                //设置RecyclerView的布局管理
                GridLayoutManager layoutManager = new GridLayoutManager(QXApplication.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(layoutManager);
                return view;
            }

            @Override
            public Object obtionData() {
                return null;
            }
        };
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The state layout fills the linear container, so the progress, empty, error and content
        // views all occupy the area below the tab row.
        linear.addView(baseView, layoutParams);
    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void initData() {
        // Only the tab list is requested here. The first list request follows from its reply, once
        // selectTab exists.
        getTitleData();
    }

    /**
     * 获取数据
     */
    private void getTitleData() {
        AppHtlmUtils.showLoadGet(this, "personalCollect/getSelectCollection", null, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isState, String respones) {
                if (isState) {
                    if (JsonUtil.isStatus(respones)) {
                        List models = JsonUtil.jsonDefaluTranClazzs(respones, "typeList", Tab.class);
                        if (QXCommonUtil.isRequestList(models)) {
                            //设置默认第一个显示
                            selectTab = (Tab) models.get(0);
                            selectTab.isSelect = true;
                            getRequstTypeData(false);
                            TitlerTypeAdpter titleAdapter = new TitlerTypeAdpter(QXApplication.getContext(), models);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
                            activity_mycollection_ryl.setLayoutManager(linearLayoutManager);
                            titleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    Tab model = titleAdapter.getDatas().get(position);
                                    // Tapping the tab that is already selected does nothing, so no
                                    // duplicate request is sent.
                                    if (model.isSelect) {
                                        return;
                                    }
                                    selectTab.isSelect = false;
                                    model.isSelect = true;
                                    selectTab = model;
                                    titleAdapter.notifyDataSetChanged();

                                    // The progress state replaces the old tab's items while the
                                    // new tab's page 1 loads. The forced request then rebuilds the
                                    // adapter rather than appending to it.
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
                            activity_mycollection_ryl.setAdapter(titleAdapter);

                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                            baseView.stateView();

                        } else {
                            // No tabs means nothing to list, so the empty state is shown and no
                            // list request is made.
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

    /**
     * 获取数据
     */
    private void getRequstTypeData(boolean loadMore) {
        if (selectTab == null) return;
        if (loadMore) {
            // Example: page_no 3 with loadMore gives page 4. If that page fails or comes back
            // empty, the reply handler decrements it back to 3.
            ++page_no;
        } else {
            page_no = 1;
        }
        // A forced reload always fetches page 1, even if it arrived through onLoadmore.
        if (isForce) {
            page_no = 1;
        }

        // The list request and the delete request both write their keys into the inherited
        // mapKeys.
        mapKeys.put(AppHttpKey.APP_TYPE, selectTab.type);
        mapKeys.put(AppHttpKey.PAGENO, String.valueOf(page_no));
        mapKeys.put(AppHttpKey.PAGE_SIZE, AppHttpKey.LIST_COUNT);
        // Each request captures its own number, and the counter is bumped before sending. A reply
        // only counts if no newer request has been made since.
        final int request = ++request_no;
        AppHtlmUtils.Get(this, "personalCollect/getMyCollection", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isState, String respones) {
                if (request != request_no) {
                    return;
                }
                // The spring header or footer is finished only for the current request's reply. A
                // stale reply has already returned above.
                springview.onFinishFreshAndLoad();
                if (isState) {
                    if (JsonUtil.isStatus(respones)) {
                        List models = JsonUtil.jsonDefaluTranClazzs(respones, "collectionData", Collection.class);
                        if (QXCommonUtil.isRequestList(models)) {
                            // A page that is shown is handed to setModelData with the loadMore
                            // flag, which decides whether it replaces or extends the list.
                            if (BaseActivity.isRequestList(models) || loadMore) {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                baseView.stateView();
                                setModelData(loadMore, models);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        } else {
                            // An empty load-more keeps the current list and state, gives its page
                            // back and only shows a toast.
                            if (loadMore) {
                                page_no--;
                                showShort(R.string.load_data_empty);
                                return;
                            }
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                            baseView.stateView();
                        }
                    } else {
                        // On a bad status, a load-more keeps the list on screen and only returns
                        // its page. A first-page request switches to the error state instead.
                        if (loadMore) {
                            page_no--;
                        } else {
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                            baseView.stateView();
                        }
                        showShort(R.string.the_server_no_respond);
                    }
                } else {
                    // A failed load-more keeps the list shown and gives its page back, so the
                    // next load-more asks for the same page again.
                    if (loadMore) {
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
     * 设置数据
     *
     * @param models
     */
    private void setModelData(boolean is, List<Collection> models) {
        // A new adapter is built on the first non-empty page or on any forced reload. The fresh
        // list then becomes this.models, and isForce is cleared so later load-more pages append to
        // it.
        if ((adapter == null && isRequestList(models)) || isForce) {
            isForce = false;
            MyCollectionActivity.this.models = models;
            adapter = new MyCollectionContentAdpter(QXApplication.getContext(), MyCollectionActivity.this.models);
            adapter.setOnItemDeleteCollection(new MyCollectionContentAdpter.OnItemDeleteCollection() {
                @Override
                public void itemClicl(Collection collection) {
                    if (collection != null) {
                        // The selected item's detailId and favourType identify the collection
                        // entry to remove.
                        mapKeys.put(AppHttpKey.DETAIL_ID, collection.detailId);
                        mapKeys.put(AppHttpKey.FAVOUR_TYPE, collection.favourType);//类型
                        AppHtlmUtils.Post(MyCollectionActivity.this, "personalCollect/deleteCollection", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
                            @Override
                            public void onAppHttpState(boolean isState, String respones) {
                                if (isState) {
                                    if (JsonUtil.isStatusTwo(respones)) {
                                        showShort(R.string.delete_collection);
                                        // After a confirmed delete, the current tab is reloaded
                                        // from page 1 with a rebuilt adapter, so the removed item
                                        // disappears.
                                        isForce = true;
                                        getRequstTypeData(false);
                                    }
                                } else {
                                    showShort(R.string.service_error);
                                }
                            }
                        });

                    }
                }
            });
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // No tab means no list, so clicks are ignored.
                    if (selectTab == null) {
                        return;
                    }
                    // The position indexes this.models, the list behind the adapter, including any
                    // appended pages.
                    Collection collection = (Collection) MyCollectionActivity.this.models.get(position);
                    Class className = TranClassUtils.tranClassActiy(collection.favourType, collection.type);
                    MessageEvent msg = new MessageEvent(collection.toString());
                    // The item is posted as a sticky event before the screen opens. A subscriber
                    // that registers in the opened screen still receives it.
                    EventBus.getDefault().postSticky(msg);
                    openActivity(className);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recycler.setAdapter(adapter);
        }

        // Appending happens only on load-more, and only when a list already exists. After a rebuild
        // the list is this page itself, so the page is not added to itself.
        if (is && MyCollectionActivity.this.models != models && isRequestList(MyCollectionActivity.this.models) && isRequestList(models)) {
            MyCollectionActivity.this.models.addAll(models);
        }
        // The adapter is refreshed after both a rebuild and an append. It is also refreshed on a
        // non-forced reload that neither rebuilds nor appends.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The back button closes the screen.
     */
    @Event({R.id.back})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }


}
