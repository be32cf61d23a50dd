/*
 * Lets the user pick an area from a server-supplied list and hands the choice back to the calling
 * activity. initView requests visitHeritage/getSelectCondition and adds a BaseViewStateLayout that
 * wraps a RecyclerView inside the linear container. The request callback switches that layout to
 * the empty, error or success state, and on success showAreaList fills the list. Tapping an item
 * returns it as JSON under KEY_AREA_BEAN_JSON with RESULT_OK, while the back button finishes
 * without setting a result.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.SelectAreaListAdapter;
import com.melnotra.feiyi.ui.model.ConditionAreaItemBean;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.customer.BaseViewStateLayout;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择地区
 */
@ContentView(R.layout.activity_select_area)
public class SelectAreaActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.activity_ichmuseum_back)
    private ImageView back;
    @ViewInject(R.id.linear)
    LinearLayout linear;
    RecyclerView recycler;
    BaseViewStateLayout baseView;
    /**
     * 地区
     */
    public static final int REQUEST_CODE_SELECT_AREA = 100;
    /**
     * Extra key under which the chosen item is returned as a Gson JSON string.
     */
    public static final String KEY_AREA_BEAN_JSON = "key_area_bean_json";
    int resStrId = R.string.empty_area;
    int resDrawId = R.mipmap.empty_data;

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The request is sent without parameters (null map). The callback uses baseView and
        // recycler, which this method assigns after issuing the request.
        AppHtlmUtils.showLoadGet(this, "visitHeritage/getSelectCondition", null, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean mIsSuccess, String reslut) {
                if (mIsSuccess) {
                    if (JsonUtil.isStatus(reslut)) {
                        // The reply's "list" field is parsed into area beans; showAreaList turns
                        // an empty or missing list into the empty state.
                        List<ConditionAreaItemBean> conditionAreaItem = JsonUtil.jsonDefaluTranClazzs(reslut, "list", ConditionAreaItemBean.class);
                        showAreaList(conditionAreaItem);
                    } else {
                        String errorMsg = JsonUtil.errorMsg(reslut);
                        showShort(errorMsg);
                        // A server-side failure shows its message with the empty state, while a
                        // transport failure shows the generic error text with the error state.
                        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                        baseView.stateView();
                    }
                } else {
                    showShort(R.string.service_error);
                    baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                    baseView.stateView();
                }
            }
        });
        back.setOnClickListener(this);

        //添加空和加载
        baseView = new BaseViewStateLayout(QXApplication.getContext(), resStrId, resDrawId) {
            @Override
            public View obtionView() {
                View recylcer_view = View.inflate(QXApplication.getContext(), R.layout.base_spring_recycler, null);
                // recycler is kept in a field so that showAreaList can attach the adapter once the
                // data arrives.
                recycler = recylcer_view.findViewById(R.id.recycler);
                LinearLayoutManager manager = new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(manager);
                recycler.setNestedScrollingEnabled(false);    //取消惯性滑动
                return recylcer_view;
            }

            @Override
            public Object obtionData() {
                // No data is supplied through the layout itself; the list is fed separately
                // through showAreaList.
                return null;
            }
        };
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, linearParams);


    }

    /**
     * 地区展示
     */
    private void showAreaList(List<ConditionAreaItemBean> conditionAreaItem) {
        // When isRequestList fails (no items), the layout switches to the empty state and the
        // method stops. Otherwise the success state is shown before the adapter is attached.
        if (!isRequestList(conditionAreaItem)) {
            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
            baseView.stateView();
            return;
        } else {
            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
            baseView.stateView();
        }
        SelectAreaListAdapter selectAreaListAdapter = new SelectAreaListAdapter(QXApplication.getContext());
        selectAreaListAdapter.refreshDatas(conditionAreaItem);
        //设置点击事件
        selectAreaListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object bean) {
                Intent intent = new Intent();
                // The tapped bean is serialized with the shared Gson instance, so the caller reads
                // the selection back from the JSON string in the result intent.
                intent.putExtra(KEY_AREA_BEAN_JSON, JsonUtil.getGson().toJson(bean));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recycler.setAdapter(selectAreaListAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {
    }


    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here closes the page with no
        // result set, and the caller receives RESULT_CANCELED.
        finish();
    }
}
