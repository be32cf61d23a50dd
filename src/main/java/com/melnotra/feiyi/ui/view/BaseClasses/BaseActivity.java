/*
 * Base activity that fixes the start-up order for every screen: status bar color first, then
 * xUtils layout and view injection, then initView, initData and setEvent in that order. Injection
 * runs before initView, so injected fields are already set there. It also offers shared helpers
 * for opening screens, reading extras, toasts, text formatting and hiding the keyboard. A static
 * parameter map is shared by all activities.
 */
package com.melnotra.feiyi.ui.view.BaseClasses;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.utils.QXCommonUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 所有页面的基类：子类用 @ContentView 指定布局，onCreate 注入布局和 @ViewInject/@Event 后，
 * 依次调用 initView、initData、setEvent。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 公共请求参数，MyCallBack 在每次请求结束后清空。
     */
    public static HashMap<String, String> mapKeys = new HashMap<>();

    /**
     * Set to this at the very start of onCreate, so it is non-null in every init callback.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs before injection, so a subclass override of getStatusBarColor is called before that
        // subclass's fields are injected.
        setStatusBar();
        // 设置 @ContentView 布局并注入控件和点击事件
        x.view().inject(this);
        initView(savedInstanceState);
        initData();
        setEvent();
    }

    /**
     * 沉浸式状态栏颜色，子类重写可改变
     */
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    private void setStatusBar() {
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds for the status bar color to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getStatusBarColor());
        }
    }

    /**
     * 初始化控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置监听
     */
    protected abstract void setEvent();

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Extras are copied into the intent only when a bundle is given. With null, the target screen
     * gets no extras.
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * 上个页面传过来的参数，没有时为 null
     */
    public Bundle getBundle() {
        // getExtras is null when the starting intent carried no extras.
        return getIntent() == null ? null : getIntent().getExtras();
    }

    public void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShort(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showLong(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    public boolean isRequestStr(String str) {
        return QXCommonUtil.isRequestStr(str);
    }

    public static boolean isRequestList(List<?> list) {
        return QXCommonUtil.isRequestList(list);
    }

    /**
     * 空字符串保护，null 显示为空
     */
    public String setAttributeText(String str) {
        return QXCommonUtil.setAttributeText(str);
    }

    /**
     * 用字符串资源（如 "作者：%1$s"）格式化后显示
     */
    public void setTextReplace(TextView textView, @StringRes int resId, String str) {
        // Example: with the resource 作者：%1$s and str abc, the view shows 作者：abc. A null str fills
        // in the empty text from setAttributeText.
        textView.setText(getString(resId, setAttributeText(str)));
    }

    /**
     * 有内容时按字符串资源格式化显示并让 visiView 可见，没有内容时隐藏 visiView
     */
    public void setTextOrVisi(TextView textView, @StringRes int resId, String str, View visiView) {
        // QXCommonUtil.isRequestStr decides whether the text counts as present. When it does not,
        // the text view is left unchanged and only visiView is hidden.
        if (isRequestStr(str)) {
            visiView.setVisibility(View.VISIBLE);
            setTextReplace(textView, resId, str);
        } else {
            visiView.setVisibility(View.GONE);
        }
    }

    public String getEditToString(EditText editText) {
        // Leading and trailing whitespace is removed, so input made only of spaces gives an empty
        // string.
        return editText.getText().toString().trim();
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard is still
        // hidden from this window.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        // getSystemService may return null, in which case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
