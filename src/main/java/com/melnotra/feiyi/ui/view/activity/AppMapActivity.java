/*
 * Reads a map URL from the intent and pulls latitude and longitude out of its query string. It
 * hands them, with an address name, to MyMapUtils.guide. An empty URL shows a toast and closes the
 * page; a parse failure prints the stack trace and also closes it. Back handling steps back
 * through the web view history before finishing.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.MyMapUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_app_map)
public class AppMapActivity extends BaseActivity {

    /**
     * 位置的网址
     */
    public static final String KEY_MAP_URL = "key_map_url";
    /**
     * 位置标题名称
     */
    public static final String KEY_MAP_ADDRESS_NAME = "key_map_address_name";
    @ViewInject(R.id.web_view)
    WebView web_view;
    String mMapUrl;

    private void guideByMap(String mapUrl,String addressName) {
        try {
            // A missing key yields "". parseDouble then throws, which sends control to the catch
            // block and closes the activity.
            String latitude = getValueByName(mapUrl,"latitude");
            String longitude = getValueByName(mapUrl,"longitude");
            String name = addressName;
            MyMapUtils.guide(this, new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)}, name);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Example: "x?latitude=30.5&longitude=120.1" with myName "latitude" keeps
     * "latitude=30.5&longitude=120.1", splits it on "&", finds "latitude=30.5" and returns "30.5".
     * Matching uses contains, so the first pair whose text includes the name wins.
     */
    private String getValueByName(String mapUrl,String myName) {
        // 没有"?"时按整个字符串解析参数
        String name=mapUrl.substring(mapUrl.indexOf("?")+1);
        String[] strViveos=name.split("&");
        for (String strVieos : strViveos) {
            if (strVieos.contains(myName)) {
                return strVieos.replace(myName+"=", "");
            }
        }
        return "";
    }

    @Override
    protected void initData() {
        mMapUrl = getIntent().getStringExtra(KEY_MAP_URL);
        if (TextUtils.isEmpty(mMapUrl)) {
            Toast.makeText(getBaseContext(), "暂无地址信息", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String mapAddressName=getIntent().getStringExtra(KEY_MAP_ADDRESS_NAME);
            guideByMap(mMapUrl,mapAddressName);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected int getStatusBarColor() {//重写改变沉浸式状态栏颜色
        return getResources().getColor(R.color.transparent);
    }

    @Event(value = R.id.back)
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Same rule as onKeyDown: go back in the page history if possible, otherwise
                // close.
                if (web_view.canGoBack()) web_view.goBack();
                else finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
