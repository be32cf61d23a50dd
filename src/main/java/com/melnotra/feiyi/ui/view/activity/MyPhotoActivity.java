/*
 * Shows the user's own photos and videos in a two-column, paged grid with pull-to-refresh. Tapping
 * an item opens it in a player or an image viewer, and the adapter's delete callback removes
 * items. BaseViewStateLayout builds the SpringView and grid and starts the first load.
 * getRequstTypeData sends each page request and sets the success, empty or error state from the
 * reply. setModelData builds a new adapter over a fresh list or appends a load-more page to the
 * shared models list. Refresh, load-more and delete share page_no, request_no and isForce, and any
 * new request makes replies to earlier ones be ignored.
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
import com.melnotra.feiyi.ui.adapter.MyPhotoAdapter;
import com.melnotra.feiyi.ui.model.Live;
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

/**
 * 我的=》我的图片和视频列表
 */
@ContentView(R.layout.activity_my_photo)
public class MyPhotoActivity extends BaseActivity {
    @ViewInject(R.id.linear)
    LinearLayout linear;
    BaseViewStateLayout baseView;
    SpringView springview;
    RecyclerView recycler;
    MyPhotoAdapter adapter;
    /**
     * Refresh and a successful delete set this to force a page-1 reload that rebuilds the adapter.
     * Only setModelData clears it, so while it is set a load-more also becomes a page-1 request.
     */
    boolean isForce;
    /**
     * Column count passed to the GridLayoutManager.
     */
    int spanCount = 2;
    /**
     * Page sent with the next request. Non-pull loads send 1, a load-more adds one, and an empty
     * or failed load-more takes it back.
     */
    int page_no;
    /**
     * Number of the last list request sent; only its reply is shown, so a late reply to an older
     * request (a load-more overtaken by a reload) neither clears isForce nor changes the grid.
     */
    int request_no;
    /**
     * The list the adapter was built with. Item click positions index into it, and load-more pages
     * are appended to it.
     */
    List<Live> models;

    @Override
    protected void initView(Bundle savedInstanceState) {
        baseView = new BaseViewStateLayout(QXApplication.getContext(), R.string.empty_photo_list, R.mipmap.empty_data) {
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
                        // A load-more with no rows yet sends nothing and closes the footer so its
                        // spinner stops.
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
                GridLayoutManager manager = new GridLayoutManager(QXApplication.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(manager);
                return view;
            }

            @Override
            public Object obtionData() {
                // The first load starts from a Runnable handed to QXCommonUtil.runOnUIThread. Null
                // is returned because rows arrive later through the HTTP callback.
                QXCommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        getRequstTypeData(false);
                    }
                });
                return null;
            }
        };
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, params1);
    }

    /**
     * 获取网络数据
     */
    private void getRequstTypeData(final boolean isPull) {
        if (isPull) {
            page_no++;
        } else {
            page_no = 1;
        }
        if (isForce) {
            page_no = 1;
        }
        mapKeys.put(AppHttpKey.PAGENO, String.valueOf(page_no));
        mapKeys.put(AppHttpKey.PAGE_SIZE, AppHttpKey.LIST_COUNT);
        // Only the newest request's reply is used. For example, a load-more sent as 5 followed by
        // a refresh sent as 6 means the reply to 5 is dropped.
        final int request = ++request_no;
        AppHtlmUtils.showLoadGet(MyPhotoActivity.this, "personalFlicker/getFlicker", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean state, String value) {
                if (request != request_no) {
                    return;
                }
                // This runs after the staleness test, so an old reply cannot close the spinner of
                // the request still in flight.
                springview.onFinishFreshAndLoad();
                if (state) {
                    if (JsonUtil.isStatus(value)) {
                        List<Live> list = JsonUtil.jsonDefaluTranClazzs(value, "flickerExploreList", Live.class);
                        if (QXCommonUtil.isRequestList(list)) {
                            // On a first load or refresh, a list that fails isRequestList shows
                            // the empty state. A load-more page still reaches setModelData, whose
                            // append repeats that check.
                            if (isRequestList(list) || isPull) {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                baseView.stateView();
                                setModelData(isPull, list);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        } else {
                            // An empty load-more page hands its page number back and leaves the
                            // grid as it is, so the next load-more asks for the same page.
                            if (isPull) {
                                page_no--;
                                showShort(R.string.load_data_empty);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        }
                    } else {
                        // A reply whose status check fails is handled like a network failure: a
                        // load-more gives its page back, and any other load shows the error state.
                        if (isPull) {
                            page_no--;
                        } else {
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                            baseView.stateView();
                        }
                        showShort(R.string.the_server_no_respond);
                    }
                } else {
                    // A failed load-more keeps the grid shown and gives its page back, so the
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
     * 设置数据
     */
    private void setModelData(boolean isPull, List<Live> list) {
        // The adapter is rebuilt on the first usable reply or on any forced reload. After a
        // rebuild, models is list itself, so the append below is skipped and a forced load-more
        // replaces the grid instead of extending it.
        if ((adapter == null && isRequestList(list)) || isForce) {
            isForce = false;
            models = list;
            adapter = new MyPhotoAdapter(this, models);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Live live = models.get(position);
                    String type = live.type; //1 :视频
                    // The item is marked with location "1" before toString turns it into the
                    // string posted sticky, so the screen opened next receives it with that mark.
                    live.location = "1";
                    MessageEvent event = new MessageEvent(live.toString());
                    EventBus.getDefault().postSticky(event);
                    // Type "1" is a video and opens the player; any other type opens the image
                    // detail screen.
                    Class clazz = "1".equals(type) ? RecordingPlayerScrollSwitchActivity.class : PhotoImgDetailActivity.class;
                    openActivity(clazz);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves the long press unhandled here.
                    return false;
                }
            });
            adapter.setOnItemDelete(new MyPhotoAdapter.OnItemDelete() {
                @Override
                public void itemClicl(Live live) {
                    // A null item from the adapter sends no delete request.
                    if (live != null) {
                        // Type and id are written into the shared mapKeys, so they go out together
                        // with the keys it already holds.
                        mapKeys.put(AppHttpKey.APP_TYPE, live.type);
                        mapKeys.put(AppHttpKey.DETAIL_ID, live.detailId);
                        AppHtlmUtils.showLoadPost(MyPhotoActivity.this, "personalFlicker/deleteFlicker", mapKeys, true, getString(R.string.current_delete_feiyi), new AppHtlmUtils.OnAppHttpListener() {
                            @Override
                            public void onAppHttpState(boolean state, String value) {
                                if (state) {
                                    if (JsonUtil.isStatus(value)) {
                                        showShort(R.string.delete_feiyi_sucess);
                                        isForce = true;
                                        // After a delete, the grid is reloaded from page 1 and the
                                        // adapter is rebuilt; the item is not removed locally.
                                        getRequstTypeData(false);
                                    } else {
                                        // When the status check fails, the message taken from the
                                        // server reply is shown.
                                        showShort(JsonUtil.errorMsg(value));
                                    }
                                } else {
                                    showShort(R.string.service_error);
                                }
                            }
                        });
                    }
                }
            });
            recycler.setAdapter(adapter);
        }

        if (isPull && models != list) {
            if (isRequestList(models) && isRequestList(list)) {
                models.addAll(list);
            }
        }
        // The adapter is still null when no usable list has arrived yet, so there is nothing to
        // refresh then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    @Event({R.id.back})
    private void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;

        }
    }
}
