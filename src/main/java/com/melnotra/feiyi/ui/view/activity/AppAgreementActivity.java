/*
 * Shows one of three agreement texts (registration, user or privacy), chosen by the
 * KEY_AGREEMENT_TYPE intent extra. initData sets the title from that extra, builds a state layout
 * whose content view holds a pull-to-refresh HTML text view, and then calls refreshData.
 * refreshData fetches all the agreements in one request and renders only the field that matches
 * the type. It also switches the state layout between its success and error views. Pulling down
 * repeats the same request.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.Agreement;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.customer.BaseViewStateLayout;
import com.melnotra.feiyi.utils.htmltextview.HtmlFormatter;
import com.melnotra.feiyi.utils.htmltextview.HtmlFormatterBuilder;
import com.melnotra.feiyi.utils.htmltextview.HtmlHttpImageGetter;
import com.melnotra.feiyi.utils.htmltextview.HtmlTextView;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_agreement)
public class AppAgreementActivity extends BaseActivity {

    /**
     * 协议的类型
     */
    public static final String KEY_AGREEMENT_TYPE = "key_agreement_type";
    /**
     * 注册协议
     */
    public static final String REGISTER_AGREEMENT = "registerAgreement";
    /**
     * 用户协议
     */
    public static final String USER_AGREEMENT = "userAgreement";
    /**
     * 隐私政策
     */
    public static final String PRIVACY_AGREEMENT = "privacyAgreement";

    /**
     * Assigned inside obtionView rather than by injection; the callback in refreshData calls
     * finishRefresh on it.
     */
    SmartRefreshLayout mSmartRefreshLayout;
    BaseViewStateLayout baseView;
    /**
     * Also assigned in obtionView; it receives the rendered agreement HTML.
     */
    HtmlTextView mHtmlTextView;
    /**
     * Read once in initData; refreshData uses it again to pick which agreement field to show.
     */
    private String keyAgreementType;
    @ViewInject(R.id.mTitleTextView)
    TextView mTitleTextView;
    @ViewInject(R.id.linear)
    LinearLayout linear;

    @Override
    protected void initData() {
        // An unknown or missing type leaves the title unchanged and, later, the shown text empty.
        keyAgreementType = getIntent().getStringExtra(KEY_AGREEMENT_TYPE);
        if (REGISTER_AGREEMENT.equals(keyAgreementType)) {
            mTitleTextView.setText("非遗用户注册协议");
        } else if (USER_AGREEMENT.equals(keyAgreementType)) {
            mTitleTextView.setText("用户协议");
        } else if(PRIVACY_AGREEMENT.equals(keyAgreementType)){
            mTitleTextView.setText("隐私政策");
        }


        // obtionView builds the content shown in the success state. obtionData returns null, so
        // the layout supplies no data of its own.
        baseView = new BaseViewStateLayout(QXApplication.getContext(), R.string.empty_data_list, R.mipmap.empty_data) {
            @Override
            public View obtionView() {

                View mView = View.inflate(QXApplication.getContext(), R.layout.activity_agreement_content, null);
                mHtmlTextView = mView.findViewById(R.id.mHtmlTextView);

                mSmartRefreshLayout=mView.findViewById(R.id.mSmartRefreshLayout);
                // With load-more off, the only gesture is pull-down, which reruns refreshData.
                mSmartRefreshLayout.setEnableLoadMore(false);
                mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        refreshData();
                    }
                });

                return mView;
            }

            @Override
            public Object obtionData() {
                return null;
            }
        };
        LinearLayout.LayoutParams mLayoutRefreshView = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, mLayoutRefreshView);

        // First load; the same method serves every later pull-to-refresh.
        refreshData();
    }

    private void refreshData() {
        // Requests "personal/agreement" with no parameters. The response holds all the agreement
        // texts, and the type only decides which one is displayed.
        AppHtlmUtils.Get(AppAgreementActivity.this, "personal/agreement", null, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String data) {
                // Called first on every outcome, so the refresh spinner stops whether or not the
                // request worked.
                mSmartRefreshLayout.finishRefresh();
                if (isSucess) {
                    // A transport success with a failing status is handled like a network failure:
                    // error state plus a toast.
                    if (JsonUtil.isStatus(data)) {
                        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                        baseView.stateView();
                        String mJson = JsonUtil.requestJSONfindName(data, "data");
                        // If isRequestStr rejects the "data" part, the success view is still shown
                        // but the text is left as it was.
                        if (isRequestStr(mJson)) {
                            Agreement agreement = JsonUtil.requestJSONClazz(mJson, Agreement.class);
                            // Stays empty when keyAgreementType matches none of the three
                            // constants, so an empty HTML string is rendered.
                            String mResult = "";
                            if (REGISTER_AGREEMENT.equals(keyAgreementType)) {//注册协议
                                mResult = agreement.registerAgreement;
                            } else if (USER_AGREEMENT.equals(keyAgreementType)) {//用户协议
                                mResult = agreement.userAgreement;
                            } else if(PRIVACY_AGREEMENT.equals(keyAgreementType)){//隐私政策
                                mResult = agreement.privacyAgreement;
                            }
                            // The image getter is bound to mHtmlTextView, so images referenced in
                            // the HTML are fetched and drawn in that view.
                            Spanned mSpanned = HtmlFormatter.formatHtml(new HtmlFormatterBuilder().setHtml(mResult).setImageGetter(new HtmlHttpImageGetter(mHtmlTextView)));
                            mHtmlTextView.setText(mSpanned);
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

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setEvent() {

    }

    @Event(value = R.id.back)
    private void viewOnClick(View view) {
        onBackPressed();
    }
}
