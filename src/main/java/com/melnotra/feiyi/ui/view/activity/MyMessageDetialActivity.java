/*
 * Shows one personal message, its contact line, its attachments and, when answered, the reply.
 * initView registers with EventBus. The sticky MessageEvent posted before launch is then delivered
 * at once, and its msg is used as the message id. That id is sent to "personalMsg/getMessageInfo",
 * the "mesData" part of the reply becomes a MessageInfo, and setDataDetails fills the views. The
 * activity unregisters in onDestroy.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.MessageDetailFileListAdpter;
import com.melnotra.feiyi.ui.model.MessageInfo;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_message_detail)
public class MyMessageDetialActivity extends BaseActivity {
    @ViewInject(R.id.act_title)
    TextView act_title;
    @ViewInject(R.id.act_question_detail)
    TextView act_question_detail;
    @ViewInject(R.id.act_answer_detail)
    TextView act_answer_detail;
    @ViewInject(R.id.answer_detail_k)
    TextView answer_detail_k;
    @ViewInject(R.id.act_phone)
    TextView act_phone;
    @ViewInject(R.id.activity_release_message_rylv)
    RecyclerView recyclerView;
    @ViewInject(R.id.devide_ver)
    View devide_ver;
    /**
     * Null until a successful response has been parsed; setDataDetails returns early while it is
     * null.
     */
    MessageInfo model;
    String id;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setEvent() {
    }

    /**
     * Because the subscriber is sticky, registering delivers the last posted MessageEvent. Each
     * delivery starts a fresh request for that id.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent event) {
        id = event.msg;
        getNetWork();
    }

    private void getNetWork() {

        // The id goes into the inherited mapKeys under AppHttpKey.DETAIL_ID before the GET.
        mapKeys.put(AppHttpKey.DETAIL_ID, id);
        AppHtlmUtils.showLoadGet(MyMessageDetialActivity.this, "personalMsg/getMessageInfo", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String resultStr) {
                if (isSucess) {
                    // A response with a false status shows nothing and raises no toast; only a
                    // transport failure shows the error.
                    if (JsonUtil.isStatus(resultStr)) {
                        model = JsonUtil.jsonDefaluTranClazz(resultStr, "mesData", MessageInfo.class);
                        setDataDetails();
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    private void setDataDetails() {
        // Guards against a response whose "mesData" did not parse into a model.
        if (model == null) return;
        act_title.setText(setAttributeText(model.title));
        StringBuffer buffer = new StringBuffer();
        // Three leading spaces indent the question text.
        buffer.append("   ").append(setAttributeText(model.content));
        act_question_detail.setText(buffer.toString());
        setTextReplace(act_phone, R.string.message_phone_r, setAttributeText(model.contact));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // A new adapter is built on each load and given the message's attachment list.
        MessageDetailFileListAdpter adpter = new MessageDetailFileListAdpter(this);
        adpter.setNewData(model.fileList);
        recyclerView.setAdapter(adpter);
        // The reply views are made visible only for answered messages; otherwise they keep their
        // layout visibility.
        if (model.statusBool) {
            devide_ver.setVisibility(View.VISIBLE);
            answer_detail_k.setVisibility(View.VISIBLE);
            act_answer_detail.setVisibility(View.VISIBLE);
            act_answer_detail.setText(setAttributeText(model.replyContent));
        }
    }

    @Event(R.id.back)
    private void viewOnClick(View v){
        if(v.getId()==R.id.back){
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration happened, so EventBus drops its reference to this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
