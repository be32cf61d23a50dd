/*
 * Base fragment that inflates its layout through xUtils injection in onCreateView. It then calls
 * init and initData from onViewCreated, so injected views exist in both. onAttach casts the host
 * context to BaseActivity, so hosting it in any other activity throws ClassCastException.
 * onHiddenChanged is turned into onHidden and onVisible, which fire only on show and hide calls,
 * not on lifecycle pauses.
 */
package com.melnotra.feiyi.ui.view.BaseClasses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * 所有 Fragment 的基类：子类用 @ContentView 指定布局，创建视图时注入布局和 @ViewInject/@Event，
 * 视图创建后依次调用 init、initData。宿主必须是 BaseActivity。
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the inflated @ContentView layout with the annotated fields and events already
        // bound.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initData(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    protected abstract void init(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onVisible();
        }
    }

    /**
     * 被 hide 时调用
     */
    protected void onHidden() {
    }

    /**
     * 重新 show 时调用
     */
    protected void onVisible() {
    }
}
