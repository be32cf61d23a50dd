/*
 * Shows the user's messages as a paged list with pull-to-refresh, and a long press can delete a
 * message. BaseViewStateLayout builds the SpringView and RecyclerView and asks for the first page.
 * getRequstTypeData sends each page request and uses the reply to set the success, empty or error
 * state, passing rows on to setModelData. setModelData either builds a new adapter over the reply
 * list or appends a load-more page to models, the list the adapter shares. Refresh, load-more,
 * delete and onRestart share page_no, request_no and isForce, and each new request makes replies
 * to earlier ones be ignored.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.cocosw.bottomsheet.BottomSheet;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.MessageListAdpter;
import com.melnotra.feiyi.ui.model.Message;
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
import org.xutils.x;

/**
 * 我的=》我的消息=>MessageListActivity
 */
@ContentView(R.layout.activity_my_message_list)
public class MyMessageListActivity extends BaseActivity {
    @ViewInject(R.id.linear)
    private LinearLayout linear;
    @ViewInject(R.id.activity_my_message_release_tv)
    private TextView tv_release; //我要发布
    BaseViewStateLayout baseView;
    SpringView springview;
    RecyclerView recycler;
    MessageListAdpter adapter;
    /**
     * Current page number sent to the server; reset to 1 for refresh and first load, incremented
     * for load-more and given back when that load-more fails or comes back empty.
     */
    int page_no;
    /**
     * Number of the last list request sent; only its reply is shown, so a late reply to an older
     * request (a load-more overtaken by a reload) neither clears isForce nor changes the list.
     */
    int request_no;
    /**
     * Refresh, delete and onRestart set this to demand a page-1 reload that rebuilds the adapter.
     * It stays set until a reply reaches setModelData, so while it is set even a load-more asks
     * for page 1.
     */
    boolean isForce;
    /**
     * This is the same list object the adapter was built with. Click positions therefore index
     * straight into it, and rows appended here show after notifyDataSetChanged.
     */
    List<Message> models;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The state layout owns the list views: obtionView inflates them, obtionData starts the
        // first page load, and the reply moves the layout between success, empty and error.
        baseView = new BaseViewStateLayout(QXApplication.getContext(), R.string.empty_mess_list, R.mipmap.empty_data) {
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
                        // With no rows yet there is nothing to page past, so no request is sent
                        // and the footer is closed at once to stop its spinner.
                        if (isRequestList(models)) {
                            getRequstTypeData(true);
                        } else {
                            showShort(R.string.load_data_empty);
                            springview.onFinishFreshAndLoad();
                        }
                    }
                });
                LinearLayoutManager manager = new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(manager);
                springview.setFooter(new AliFooter(QXApplication.getContext(), false));
                springview.setHeader(new AliHeader(QXApplication.getContext(), false));
                return view;
            }

            @Override
            public Object obtionData() {
                // Rows arrive later through the HTTP callback, so null is returned here and the
                // state is set from the reply.
                getRequstTypeData(false);
                return null;
            }
        };
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, params1);
        // Runs xUtils view injection over linear after baseView has been added to it.
        x.view().inject(linear);
    }

    /**
     * 获取网络数据
     */
    private void getRequstTypeData(final boolean isPull) {
        // Example: page_no is 1 after the first load, a load-more sends 2, and an empty or failed
        // reply to it sets it back to 1. Any non-pull call, or a pull while isForce is set, sends
        // page 1.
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
        // Each call takes a new number, and a reply is used only if it carries the newest one. For
        // example, a refresh sent as 3 followed by a load-more sent as 4 means the reply to 3 is
        // dropped when it arrives.
        final int request = ++request_no;
        AppHtlmUtils.Get(MyMessageListActivity.this, "personalMsg/getMyMessage", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean state, String value) {
                if (request != request_no) {
                    return;
                }
                // This runs after the staleness check, so an old reply cannot close the header or
                // footer of the request that is still running.
                springview.onFinishFreshAndLoad();
                if (state) {
                    if (JsonUtil.isStatus(value)) {
                        List<Message> list = JsonUtil.jsonDefaluTranClazzs(value, "msgData", Message.class);
                        if (QXCommonUtil.isRequestList(list)) {
                            // On a first load or refresh, a list that fails the activity's
                            // isRequestList check shows the empty state. A load-more page goes to
                            // setModelData either way, and the append there repeats that check.
                            if (isRequestList(list) || isPull) {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                baseView.stateView();
                                setModelData(isPull, list);
                            } else {
                                baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseView.stateView();
                            }
                        } else {
                            // An empty load-more page means the end was reached, so the page
                            // number is handed back and the rows already shown stay.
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
                    // A failed load-more keeps the rows shown and gives its page back, so the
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
    private void setModelData(boolean isPull, List<Message> list) {
        // The adapter is built on the first reply that passes isRequestList, or again on any
        // forced reload. isForce is cleared only here, so a forced reload that ends empty or in
        // error keeps the flag for the next request.
        if ((adapter == null && isRequestList(list)) || isForce) {
            isForce = false;
            models = list;
            adapter = new MessageListAdpter(QXApplication.getContext(), models);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // models is the list the adapter shows, so the position maps directly to the
                    // tapped message.
                    Message message = models.get(position);
                    MessageEvent event = new MessageEvent(message.detailId);
                    // postSticky keeps the event for subscribers that register after it is posted,
                    // so the activity opened on the next line can still pick up the detail id.
                    EventBus.getDefault().postSticky(event);
                    openActivity(MyMessageDetialActivity.class);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    final Message msg = models.get(position);
                    BottomSheet.Builder builder = new BottomSheet.Builder(MyMessageListActivity.this, R.style.BottomSheet_Dialog).title(MyMessageListActivity.this.getString(R.string.sure_delete_msg));
                    // Sheet item 0 confirms the delete. Item 1 (cancel) falls to the default case
                    // and does nothing.
                    builder.sheet(0, getString(R.string.dialog_confirm));
                    builder.sheet(1, getString(R.string.cancel));
                    BottomSheet sheet = builder.build();
                    builder.listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // The id is written into the shared mapKeys, so it goes out
                                    // together with whatever keys that map already holds.
                                    mapKeys.put(AppHttpKey.DETAIL_ID, msg.detailId);
                                    AppHtlmUtils.showLoadPost(MyMessageListActivity.this, "personalMsg/deleteMsg", mapKeys, true, QXApplication.getContext().getResources().getString(R.string.being_delete_msg), new AppHtlmUtils.OnAppHttpListener() {
                                        @Override
                                        public void onAppHttpState(boolean state, String value) {
                                            if (state) {
                                                if (JsonUtil.isStatus(value)) {
                                                    showShort(R.string.sure_delete_msg_sucess);
                                                    // After a delete, the list is reloaded from page 1
                                                    // and the adapter is rebuilt; the row is not removed
                                                    // locally.
                                                    isForce = true;
                                                    getRequstTypeData(false);
                                                } else {
                                                    showShort(R.string.sure_delete_msg_error);
                                                }
                                            } else {
                                                 showShort(R.string.service_error);
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                    sheet.show();
                    // Returning true marks the long press as handled.
                    return true;
                }
            });
            recycler.setAdapter(adapter);
        }
        // On a rebuild models is list itself, so the append is skipped then; a forced pull replaces
        // rather than appends.
        if (isPull && models != list) {
            if (isRequestList(models) && isRequestList(list)) {
                models.addAll(list);
            }
        }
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from the detail or release screen, reloads page
        // 1 and rebuilds the list so changes made there show.
        isForce = true;
        getRequstTypeData(false);
    }

    @Event({R.id.back, R.id.activity_my_message_release_tv})
    private void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_my_message_release_tv:
                openActivity(ReleaseMessageActivity.class);
                break;
            default:
                break;
        }
    }
}
