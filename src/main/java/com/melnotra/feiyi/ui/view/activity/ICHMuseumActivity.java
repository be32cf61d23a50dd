/*
 * Shows a paged list of heritage visit items from the "visitHeritage/getList" endpoint, filtered
 * by a search keyword and by an area picked on SelectAreaActivity. Every reload goes through
 * onRefresh: pull-to-refresh, the keyboard search action, clearing the search box, returning from
 * area selection, and initData. onRefresh rebuilds the query parameters on loadDataHelper and asks
 * for mode 1, while load-more asks for mode 2. LoadDataHelper then calls back to replace or append
 * adapter rows and to stop the SmartRefreshLayout animations. Tapping a row posts a sticky
 * MessageEvent before opening MuseumDetailActivity.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_MuseumAdpter;
import com.melnotra.feiyi.ui.model.ConditionAreaItemBean;
import com.melnotra.feiyi.ui.model.PageListModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.MyTextChangeListener;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.LoadDataHelper;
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

// 显示参观非遗列表
@ContentView(R.layout.activity_ichmuseum)
public class ICHMuseumActivity extends BaseActivity implements OnRefreshLoadMoreListener, LoadDataHelper.CallBack, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    @ViewInject(R.id.activity_ichmuseum_back) private ImageView back; // 返回

    // 地区选择
    @ViewInject(R.id.mAreaTextView) TextView mAreaTextView;  // 地区选择按钮
    /**
     * Null until SelectAreaActivity returns an area; while null, no area code is sent and the
     * button shows the default area label.
     */
    private ConditionAreaItemBean mConditionAreaItemBean;    // 地区对象
    // 搜索
    @ViewInject(R.id.mSearchEditText) EditText mSearchEditText;

    @ViewInject(R.id.activity_ichmuseum_refresh) private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.activity_ichmuseum_rylv) private RecyclerView recyclerView;
    private ICH_MuseumAdpter adpter;

    /**
     * Created only in initData, so onRefresh and onLoadMore rely on initData having run first.
     */
    private LoadDataHelper loadDataHelper;
    @Override
    protected void setEvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        back.setOnClickListener(this);

        //******************************** RecyclerView ********************************
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adpter = new ICH_MuseumAdpter(this);
        adpter.setOnItemClickListener(this);
        recyclerView.setAdapter(adpter);

        //******************************** 选择地区按钮 ********************************
        mAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面跳转
                startActivityForResult(new Intent(getApplicationContext(), SelectAreaActivity.class), SelectAreaActivity.REQUEST_CODE_SELECT_AREA);
            }
        });

        //******************************** 搜索框 ********************************
        mSearchEditText.setCursorVisible(false);  // 不显示光标
        // 触摸时显示光标
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchEditText.setCursorVisible(true);
                }
                // Returning false lets the EditText still handle the touch itself (focus and
                // keyboard) after the cursor is shown.
                return false;
            }
        });
        // 搜索确定
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions return false so the default handling still applies; only the
                // search action triggers a query.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                // The argument is unused by onRefresh, so null is passed for requests not started
                // by the refresh layout.
                onRefresh(null);
                hideInput();
                return true;
            }
        });
        mSearchEditText.addTextChangedListener(new MyTextChangeListener(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Typing text sends nothing until search is pressed, but emptying the box reloads
                // the unfiltered list at once.
                if(TextUtils.isEmpty(mSearchEditText.getText())){
                    onRefresh(null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts with no parameters; onRefresh supplies keyword and area code before each refresh.
        loadDataHelper = new LoadDataHelper(this, DataInterface.IP_HOST + "visitHeritage/getList", null,  this);
        onRefresh(null);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // 2：加载更多
        loadDataHelper.loadData(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(null == mConditionAreaItemBean){
            mAreaTextView.setText(R.string.area);
        }else {
            mAreaTextView.setText(mConditionAreaItemBean.title);
        }
        List<KeyValue> keyValues = new ArrayList<>();
        // The keyword is always sent, as an empty string when the box is empty.
        keyValues.add(new KeyValue("keyword", mSearchEditText.getText().toString()));
        if(null != mConditionAreaItemBean){
            keyValues.add(new KeyValue("code", mConditionAreaItemBean.code));
        }
        // Parameters must be set before loadData(1), or the refresh would use the previous keyword
        // and area.
        loadDataHelper.addData(keyValues);

        // 1：刷新
        loadDataHelper.loadData(1);
    }

    @Override
    public void onNoMoreData() {
        showShort("没有更多数据了");
    }

    @Override
    public void onRefreshData(PageListModel pageListBeanBase) {
        // Mode 1 replies replace all rows.
        adpter.refreshDatas(pageListBeanBase.getVisitHeritageList());
    }

    @Override
    public void onAddData(PageListModel pageListBeanBase) {
        // Mode 2 replies append to the rows already shown.
        adpter.addDatas(pageListBeanBase.getVisitHeritageList());
    }

    @Override
    public void onFinishRefresh() {
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onFinishLoadMore() {
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(int position, Object object) {
        //******************************** 页面接收数据 ********************************
        MessageEvent messageEvent = new MessageEvent(object.toString());
        // Sticky, so the event is still available after MuseumDetailActivity starts and registers.
        EventBus.getDefault().postSticky(messageEvent);
        openActivity(MuseumDetailActivity.class);
    }

    // 地区选择页面回来传递的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled selections come back without data or without RESULT_OK and leave the current
        // area unchanged.
        if(null != data){
            if(RESULT_OK == resultCode && SelectAreaActivity.REQUEST_CODE_SELECT_AREA == requestCode){
                String jsonStr = data.getStringExtra(SelectAreaActivity.KEY_AREA_BEAN_JSON);
                // The returned JSON replaces the previous area, and the following refresh updates
                // the button label and the code parameter.
                mConditionAreaItemBean = JsonUtil.getGson()
                        .fromJson(jsonStr,
                                ConditionAreaItemBean.class);
                // 刷新请求
                onRefresh(null);
            }
        }

    }

}
