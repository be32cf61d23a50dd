/*
 * Home screen that hosts five tab fragments in one container and switches between them through a
 * single showTab method. A tab is chosen either by the bottom RadioGroup or by a
 * MessageHomeTabEvent on the EventBus. The RadioGroup's child order must match the
 * MessageHomeTabEvent indices. Each fragment is added the first time its tab is shown and
 * afterwards only hidden and shown, so its state is kept. The title bar is visible only on the
 * first tab, where MainFragment's scroll callback sets its background color.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.transmit.MessageHomeTabEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.fragment.MainFragment;
import com.melnotra.feiyi.ui.view.fragment.PhotoFragment;
import com.melnotra.feiyi.ui.view.fragment.PlayFragment;
import com.melnotra.feiyi.ui.view.fragment.SpecialFragment;
import com.melnotra.feiyi.ui.view.fragment.VisitFragment;
import com.melnotra.feiyi.utils.AppUpdateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页面：底部五个 tab（顺序同 MessageHomeTabEvent），Fragment 首次选中时添加，之后 show/hide 切换。
 * 首页上盖着的标题栏随 MainFragment 的滚动渐显，右上角进入个人中心。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MainFragment.MainFragmentCallBack {

    @ViewInject(R.id.main_title_bar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.main_tab_rg)
    private RadioGroup tabGroup;

    /**
     * Indexed by the MessageHomeTabEvent tab constants. All five entries are filled in initView
     * before the first showTab.
     */
    private final Fragment[] fragments = new Fragment[5];
    /**
     * -1 means no tab has been shown yet, so the first showTab hides nothing.
     */
    private int currentIndex = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 页面重建时丢掉系统恢复的旧 Fragment，统一重新创建（首页的滚动回调只在 newInstance 时设置）
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.getFragments().isEmpty()) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fm.getFragments()) {
                ft.remove(f);
            }
            // commitNow removes the restored fragments synchronously, so the fresh ones added
            // later cannot clash with them in the container.
            ft.commitNow();
        }
        fragments[MessageHomeTabEvent.TAB_INDEX_mainFragment] = MainFragment.newInstance(this);
        fragments[MessageHomeTabEvent.TAB_INDEX_photoFragment] = PhotoFragment.newInstance();
        fragments[MessageHomeTabEvent.TAB_INDEX_specialFragment] = SpecialFragment.newInstance();
        fragments[MessageHomeTabEvent.TAB_INDEX_visitFragment] = VisitFragment.newInstance();
        fragments[MessageHomeTabEvent.TAB_INDEX_playFragment] = new PlayFragment();

        // 选中的 tab 用主题色
        ColorStateList tabColors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{ContextCompat.getColor(this, R.color.colorPrimary), Color.parseColor("#666666")});
        // Every child of the group is cast to RadioButton, so any other child type throws
        // ClassCastException.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            ((RadioButton) tabGroup.getChildAt(i)).setTextColor(tabColors);
        }
        // The bar starts transparent, and onScrollChange fills in the color as the home page
        // scrolls.
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        tabGroup.setOnCheckedChangeListener(this);
        // Shows the home tab and also checks its radio button, because showTab calls setChecked.
        showTab(MessageHomeTabEvent.TAB_INDEX_mainFragment);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so tab events arrive only while this
        // activity exists.
        EventBus.getDefault().register(this);
        // 启动时静默检查更新（同时缓存分享二维码、灰色模式），并初始化推送
        AppUpdateUtil.appUpdate(this, titleBar, false);
        QXApplication.getInstance().initUMeng();
    }

    @Override
    protected void setEvent() {

    }

    @Event(R.id.main_my_center)
    private void viewOnClick(View view) {
        openActivity(MyCenterActivity.class);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the checked button id into its child index, which is also the tab index.
        showTab(group.indexOfChild(group.findViewById(checkedId)));
    }

    /**
     * 其他页面要求切换 tab（如首页轮播 nehType 为 "2" 时切到看非遗）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(MessageHomeTabEvent event) {
        showTab(event.targetTabIndex);
    }

    private void showTab(int index) {
        // Example: index 5 or -1 is ignored, as is the index of the tab already on screen.
        if (index < 0 || index >= fragments.length || index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            ft.hide(fragments[currentIndex]);
        }
        // The first visit to a tab adds its fragment, and later visits only show it.
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.main_container, fragments[index]);
        }
        // commit runs later, but transactions run in order and currentIndex updates at once, so
        // back-to-back calls still hide the right fragment.
        ft.commit();
        currentIndex = index;
        // 标题栏只盖在首页上
        titleBar.setVisibility(index == MessageHomeTabEvent.TAB_INDEX_mainFragment ? View.VISIBLE : View.GONE);
        // 由事件切换时同步底部栏；再次回调 onCheckedChanged 时 index 未变，直接返回
        ((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
    }

    /**
     * 首页滚动：第二个参数是带渐变透明度的主题色，直接作标题栏背景
     */
    @Override
    public void onScrollChange(float progress, int color, int offset) {
        titleBar.setBackgroundColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so onDestroy works even if initData never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
