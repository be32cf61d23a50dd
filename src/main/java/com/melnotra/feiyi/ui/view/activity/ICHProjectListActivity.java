/*
 * Shows a grid of projects under a horizontal strip of category tabs. initData fetches the tab
 * list once; the first tab is then selected and its first page requested. Picking another tab,
 * pulling to refresh and loading more all go through getRequstTypeData, which writes the page
 * number into the shared mapKeys and sends the list request. Each reply is checked against
 * request_no before it touches the screen. setModelData then either rebuilds the adapter (on the
 * first load, or when isForce is set) or appends a page to models, while the state layout switches
 * between progress, content, empty and error views.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

@ContentView(R.layout.activity_ichproject_list)
public class ICHProjectListActivity extends BaseActivity {

    /**
     * Tab strip; it gets its horizontal layout manager and adapter only after the tab request
     * succeeds.
     */
    @ViewInject(R.id.activity_title_ryl)
    RecyclerView activity_title_ryl;

    /**
     * Container that receives the state layout built in initView, sized to fill it in both
     * directions.
     */
    @ViewInject(R.id.linear)
    LinearLayout linear;

    /**
     * Grid adapter; null until a first non-empty page arrives, then replaced each time isForce
     * causes a rebuild.
     */
    ICH_Main_Name_Adpter adapter;
    /**
     * Rows currently shown. After a rebuild it is the reply's page list, and load-more pages are
     * appended to it. onLoadmore reads it to decide whether paging is allowed at all.
     */
    List models;

    /**
     * Wraps the refreshable grid and swaps it for progress, empty or error views; each reply
     * handler sets a state here and then calls stateView to apply it.
     */
    BaseViewStateLayout baseView;
    /**
     * recycler and springview are assigned only inside obtionView, so they are null until the
     * state layout has built its content view.
     */
    RecyclerView recycler;
    SpringView springview;
    /**
     * Set by refresh and by a tab change and cleared in setModelData; while set, requests use page
     * 1 and the next shown page replaces the grid.
     */
    boolean isForce;
    /**
     * Last page requested, counting from 1; a load-more that fails or comes back empty gives its
     * page back.
     */
    int page_no;
    /**
     * Number of the last list request sent; only its reply is shown, so a late reply to an older
     * request (of a tab left, or a load-more overtaken by a refresh) neither clears isForce nor
     * changes the grid.
     */
    int request_no;
    /**
     * Highlighted tab whose type is sent with each list request; it stays null until the tab reply
     * selects one.
     */
    Tab selectTab;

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
                        // A refresh always starts again from page 1 and rebuilds the adapter, even
                        // after load-more has advanced page_no.
                        isForce = true;
                        getRequstTypeData(false);
                    }
                    @Override
                    public void onLoadmore() {
                        // Load-more is sent only once rows are shown; otherwise the footer is
                        // closed here, because no request will close it.
                        if(isRequestList(models)){
                            getRequstTypeData(true);
                        }else{
                            showShort(R.string.load_data_empty);
                            springview.onFinishFreshAndLoad();
                        }
                    }
                });
                springview.setFooter(new AliFooter(QXApplication.getContext(), false));
                springview.setHeader(new AliHeader(QXApplication.getContext(), false));

                // spanCount is a field initialised when the activity is constructed, so it already
                // holds 2 when initView runs.
                GridLayoutManager manager = new GridLayoutManager(QXApplication.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(manager);

                return view;
            }

            @Override
            public Object obtionData() {
                return null;
            }
        };

        LinearLayout.LayoutParams WC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, WC);

    }
    int spanCount =2;

    @Override
    protected void initData() {
        // Only the tabs are fetched here; the first list request follows from the tab reply.
        getTitleData();
    }

    private void getTitleData() {

        // The condition request carries no parameters (a null map).
        AppHtlmUtils.showLoadGet(this, "project/getSelectCondition", null, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean state, String json) {
                if (state) {
                    if (JsonUtil.isStatus(json)) {

                        List<Tab> list = JsonUtil.jsonDefaluTranClazzs(json, "typeList", Tab.class);

                        // An empty typeList shows the empty view and leaves selectTab null, so
                        // later refresh and load-more requests return at once.
                        if (QXCommonUtil.isRequestList(list)) {


                            // The first tab is selected before the list request is sent, because
                            // getRequstTypeData reads selectTab.type.
                            selectTab = list.get(0);
                            selectTab.isSelect = true;
                            getRequstTypeData(false);

                            TitlerTypeAdpter titleAdapter = new TitlerTypeAdpter(QXApplication.getContext(), list);
                            LinearLayoutManager manager = new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
                            activity_title_ryl.setLayoutManager(manager);
                            titleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                                    Tab selectItem = titleAdapter.getDatas().get(position);
                                    // Tapping the tab already selected is ignored, so the same
                                    // list is not reloaded.
                                    if (selectItem.isSelect) {
                                        return;
                                    }
                                    // Only one tab carries isSelect: the old tab is cleared before
                                    // the new one is set, and the whole strip is then redrawn.
                                    selectTab.isSelect = false;
                                    selectItem.isSelect = true;
                                    selectTab = selectItem;

                                    titleAdapter.notifyDataSetChanged();

                                    // The progress view hides the old tab's rows until the new
                                    // tab's reply arrives.
                                    baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
                                    baseView.stateView();

                                    // isForce makes the request use page 1 and makes setModelData
                                    // replace the adapter rather than append to it.
                                    isForce = true;
                                    getRequstTypeData(false);
                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                            activity_title_ryl.setAdapter(titleAdapter);

                            // The content state is applied once the strip is built, while the
                            // first list reply may still be pending.
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                            baseView.stateView();

                        }else{
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                            baseView.stateView();
                        }
                    }else {
                        // The server answered but with a failed status; this is handled like no
                        // answer at all.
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
     * Sends the list request for selectTab. isPull is true for load-more and false for a first
     * load, refresh or tab change. For example, with page_no at 2 a load-more sends page 3, while
     * a refresh sends page 1.
     */
    private void getRequstTypeData(boolean isPull){

        // There is nothing to request before the tab reply has chosen a tab.
        if(selectTab==null){
            return;
        }

        if(isPull){
            page_no++;
        }else{
            page_no =1;
        }
        // isForce wins over isPull. If a refresh or tab switch never reached setModelData, isForce
        // is still set, so the next load-more also asks for page 1 and replaces the grid.
        if(isForce){
            page_no=1;
        }

        // mapKeys is shared, so each call overwrites type, page number and page size before
        // sending.
        mapKeys.put(AppHttpKey.APP_TYPE, selectTab.type );
        mapKeys.put(AppHttpKey.PAGENO, String.valueOf(page_no));
        mapKeys.put(AppHttpKey.PAGE_SIZE, AppHttpKey.LIST_COUNT);

        // The number is captured before sending, so the callback can tell whether a newer request
        // has started since.
        final int request = ++request_no;
             AppHtlmUtils.Get(ICHProjectListActivity.this, "project/getList", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
                 @Override
                 public void onAppHttpState(boolean state, String json) {
                     // A reply overtaken by a newer request is dropped before it closes the header
                     // or footer; the newer reply closes them instead.
                     if(request != request_no){
                         return;
                     }
                     springview.onFinishFreshAndLoad();
                     if(state){
                         if (JsonUtil.isStatus(json)) {
                             List<BaseModel> list = JsonUtil.jsonDefaluTranClazzs(json, "projectJpList", BaseModel.class);
                             if (QXCommonUtil.isRequestList(list)) {

                                 // On a first load the page is shown only if both list checks
                                 // accept it. For load-more it always goes to setModelData, which
                                 // appends only when both lists are non-empty.
                                 if(isRequestList(list)||isPull){//加载更多服务端返回空数据
                                     baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                     baseView.stateView();
                                     setModelData(isPull,list);

                                 }else{
                                     if(isPull){
                                         showShort(R.string.no_move_data);
                                     }else{
                                         baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                         baseView.stateView();
                                     }
                                 }
                             }else{
                                 // An empty load-more gives its page back, so page_no again names
                                 // the last page shown; an empty first page shows the empty view.
                                 if(isPull){
                                     page_no--;
                                     showShort(R.string.no_move_data);
                                 }else{
                                     baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                     baseView.stateView();
                                 }
                             }

                         }else {
                             // A failed status keeps the shown rows on load-more, but on a first
                             // load replaces them with the error view.
                             if(isPull){
                                 page_no--;
                             }else{
                                 baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                                 baseView.stateView();
                             }

                             showShort(R.string.the_server_no_respond);
                         }
                     }else {
                         // A failed load-more keeps the rows shown and gives its page back, so
                         // the next load-more asks for the same page again.
                         if(isPull){
                             page_no--;
                         }else{
                             baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                             baseView.stateView();
                         }

                         showShort(R.string.the_server_no_respond);
                     }
                 }
             });

    }

    /**
     * Builds or extends the grid from one reply page. A new adapter is made when none exists and
     * the page is non-empty, or when isForce is set; otherwise the adapter stays and load-more
     * pages are added to models.
     */
    private void setModelData(boolean isPull,List<BaseModel> list) {
        if((adapter==null&& isRequestList(list)) ||  isForce){
            // Cleared here, so only the first page shown after a refresh or tab switch rebuilds
            // the grid.
            isForce = false;
            models= list;
            adapter = new ICH_Main_Name_Adpter(QXApplication.getContext(), models);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    //跳转到详情
                    BaseModel model = (BaseModel) models.get(position);
                    // The tapped model goes to the detail screen as its string form in a sticky
                    // EventBus event. Sticky events are kept for subscribers that register later,
                    // so posting before openActivity is enough.
                    MessageEvent messageEvent = new MessageEvent(model.toString());
                    EventBus.getDefault().postSticky(messageEvent);
                    openActivity(AppProjectDetailActivity.class);
                }
                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recycler.setAdapter(adapter);
        }
        // Pages are appended only on load-more and only when both lists are non-empty; after a
        // rebuild models is the page itself, which is not added to itself.
        if(isPull && models != list && isRequestList(models)&&isRequestList(list)){ models.addAll(list); }

        // adapter stays null when the first page failed the check and isForce was unset; in that
        // case there is nothing to redraw.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * back is the only id bound here, and it closes the screen.
     */
    @Event({R.id.back})
    private void onClick(View v) {
        int id = v.getId();
        if(id==R.id.back){
            finish();
        }
    }

    @Override
    protected void setEvent() {

    }

}
