/*
 * Lists training-school entries that can be filtered by a typed keyword and by an area chosen on
 * SelectAreaActivity. LoadDataHelper sends the paged request to trainingSchool/getList. On each
 * refresh this activity hands it the current keyword and area code, and it answers through the
 * CallBack methods. Those callbacks replace or extend the adapter's rows and close the
 * SmartRefreshLayout's header or footer. The first load, a search, an area pick and clearing the
 * search box all go through onRefresh(null).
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

@ContentView(R.layout.activity_ichseminar)
public class ICHSeminarActivity extends BaseActivity implements OnRefreshLoadMoreListener, View.OnClickListener, LoadDataHelper.CallBack
        , BaseRecyclerAdapter.OnItemClickListener
{
    @ViewInject(R.id.activity_ichseminar_rylv)
    private RecyclerView recyclerView;

    @ViewInject(R.id.activity_ichseminar_refresh)
    private SmartRefreshLayout smartRefreshLayout;

    @ViewInject(R.id.activity_ichseminar_back)
    private ImageView back;

    /**
     * Built in initData; every refresh and load-more goes through it.
     */
    private LoadDataHelper loadDataHelper;

    @ViewInject(R.id.mAreaTextView)
    TextView mAreaTextView;
    @ViewInject(R.id.mSearchEditText)
    EditText mSearchEditText;

    /**
     * Area picked on SelectAreaActivity; null means no area filter, and the label then shows the
     * default area text.
     */
    private ConditionAreaItemBean mConditionAreaItemBean;

    private ICH_MuseumAdpter adpter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is applied; backing out of SelectAreaActivity
        // keeps the previous area.
        if (data != null && RESULT_OK == resultCode && SelectAreaActivity.REQUEST_CODE_SELECT_AREA == requestCode) {
            final String jsonStr = data.getStringExtra(SelectAreaActivity.KEY_AREA_BEAN_JSON);

            // The area arrives as JSON in the result extra and is parsed with the shared Gson
            // instance.
            mConditionAreaItemBean = JsonUtil.getGson()
                                             .fromJson(jsonStr, ConditionAreaItemBean.class);

            // A new area reloads the list from the start with the current keyword.
            onRefresh(null);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        back.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); //提高性能

        adpter = new ICH_MuseumAdpter(this);
        adpter.setOnItemClickListener(this);
        recyclerView.setAdapter(adpter);

        //选择区域
        mAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), SelectAreaActivity.class), SelectAreaActivity.REQUEST_CODE_SELECT_AREA);
            }
        });

        //设置搜索框
        mSearchEditText.setCursorVisible(false);
        // The cursor stays hidden until the field is touched; returning false lets the EditText
        // still handle the touch and take focus.
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获得焦点
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchEditText.setCursorVisible(true);
                }
                return false;
            }
        });
        //监听事件
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key refreshes with the typed keyword and hides the
                // keyboard; other editor actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 在这里写搜索的操作,一般都是网络请求数据
                    onRefresh(null);

                    hideInput();
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new MyTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Emptying the box reloads the unfiltered list; other edits wait for the search
                // key.
                if (TextUtils.isEmpty(mSearchEditText.getText())) {
                    onRefresh(null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The helper gets the full URL and no starting parameters; onRefresh supplies them before
        // every first-page load.
        loadDataHelper = new LoadDataHelper(this, DataInterface.IP_HOST + "trainingSchool/getList", null, this);

        onRefresh(null);
    }


    @Override
    protected void setEvent() {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks the helper for the next page, using the parameters set by the last refresh.
        loadDataHelper.loadData(2);
    }

    /**
     * Called with null by the activity's own triggers; the argument is never read.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (mConditionAreaItemBean == null) {
            mAreaTextView.setText(R.string.area);
        }
        else {
            mAreaTextView.setText(mConditionAreaItemBean.title);
        }

        // Parameters are rebuilt on every call: keyword is always sent, possibly empty, and code
        // only when an area is chosen.
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("keyword", mSearchEditText.getText()
                                                        .toString()));
        if (mConditionAreaItemBean != null) {
            list.add(new KeyValue("code", mConditionAreaItemBean.code));
        }
        loadDataHelper.addData(list);
        loadDataHelper.loadData(1);
    }

    @Override
    public void onNoMoreData() {
        showShort("没有更多数据了");
    }

    @Override
    public void onRefreshData(PageListModel pageList) {
        // A refresh replaces the adapter's rows, while onAddData appends a further page.
        adpter.refreshDatas(pageList.getTrainingSchoolList());
    }

    @Override
    public void onAddData(PageListModel pageList) {
        adpter.addDatas(pageList.getTrainingSchoolList());
    }

    @Override
    public void onFinishRefresh() {
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onFinishLoadMore() {
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * Only back is registered with this listener, so any click arriving here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(int position, Object o) {
        // The tapped item goes to MuseumDetailActivity as its string form in a sticky event, which
        // stays available to a subscriber registered after the screen opens.
        MessageEvent messageEvent = new MessageEvent(o.toString());
        EventBus.getDefault()
                .postSticky(messageEvent); //粘性事件
        openActivity(MuseumDetailActivity.class);
    }
}
