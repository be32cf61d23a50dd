/*
 * Shows a bottom-anchored sheet with three map rows and a cancel row, and reports which map the
 * user picks. After the view is created, a background check looks up each of three app packages.
 * On the main thread it records each result in mapStatus, keyed by the row's view id, and appends
 * a suffix to rows whose package is missing. A package broadcast receiver, registered for the life
 * of the view, marks a row available and strips that suffix when its package is added, replaced or
 * changed. When a listener is set, a click on an available row goes to the listener with one of
 * the MAP_ constants, a click on a missing one starts that app's download helper, and every click
 * dismisses the dialog.
 */
package com.melvozo.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvozo.listener.OnMapItemClickListener;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.utils.MyMapUtils;
import com.melnotra.feiyi.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MapGuidSelectedDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Codes passed to the listener by onClick, one for each of the three rows.
     */
    public static final int MAP_GAODE = 0;
    public static final int MAP_BAIDU = 1;
    public static final int MAP_TENCENT = 2;
    /**
     * Appended to a row's text when its package is missing; ApkInstallReceiver strips the same
     * literal, so the two strings must match or the suffix stays after an install.
     */
    private final String notInstallSuf = "(未安装)";
    private OnMapItemClickListener onItemClickListener;
    /**
     * Filled asynchronously by checkAvilible and by the receiver, and read by onClick, where a
     * missing entry counts as not installed.
     */
    private final HashMap<Integer, Boolean> mapStatus = new HashMap<>();
    private TextView mGaodeTextView, mBaiduTextView, mTencentTextView, mCancelTextView;


    /**
     * The listener is a plain field set through setOnItemClickListener, so it is not carried in
     * arguments and is absent if the fragment is recreated.
     */
    public static MapGuidSelectedDialog newInstance() {
        MapGuidSelectedDialog menuDialog = new MapGuidSelectedDialog();
        return menuDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Drops the default title and window frame so that only the inflated layout is visible.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        return inflater.inflate(R.layout.map_dialog_guid_selected, container);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGaodeTextView = view.findViewById(R.id.mGaodeTextView);
        mBaiduTextView = view.findViewById(R.id.mBaiduTextView);
        mTencentTextView = view.findViewById(R.id.mTencentTextView);
        mCancelTextView = view.findViewById(R.id.mCancelTextView);
        // The lookup captures the row views, so it starts only after all four are bound.
        checkAvilible();
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // package broadcasts carry a "package:" data URI and only match filters declaring that scheme
            intentFilter.addDataScheme("package");
            // Registered on the activity so that an install finished while the dialog is open, for
            // example after tapping a download row, updates that row; onDestroyView unregisters it
            // behind the same getActivity check.
            getActivity().registerReceiver(apkInstallReceiver, intentFilter);
        }
        // All four rows share onClick, which tells them apart by view id.
        mBaiduTextView.setOnClickListener(this::onClick);
        mGaodeTextView.setOnClickListener(this::onClick);
        mTencentTextView.setOnClickListener(this::onClick);
        mCancelTextView.setOnClickListener(this::onClick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(apkInstallReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() == null) {
            return;
        }
        // When the fragment detaches, the hosting activity is finished too, so closing the dialog
        // by any route also closes that activity.
        getActivity().finish();
    }

    private void checkAvilible() {
        // Emits one result per row in a fixed order from an io thread and delivers them on the
        // main thread, where the TextView edits and the mapStatus writes happen.
        Observable.create(new ObservableOnSubscribe<MapGuidSelectedDialog.MapCheckResultItemBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<MapGuidSelectedDialog.MapCheckResultItemBean> emitter) throws Exception {
                Context context = getContext();
                // If the fragment is already detached, nothing is emitted and no row gets an entry
                // in mapStatus, so clicks treat all three as not installed.
                if (context == null) {
                    return;
                }
                boolean amap = MyMapUtils.isAvilible(context, "com.autonavi.minimap");
                emitter.onNext(new MapGuidSelectedDialog.MapCheckResultItemBean(mGaodeTextView, amap));
                boolean bmap = MyMapUtils.isAvilible(context, "com.baidu.BaiduMap");
                emitter.onNext(new MapGuidSelectedDialog.MapCheckResultItemBean(mBaiduTextView, bmap));
                boolean tmap = MyMapUtils.isAvilible(context, "com.tencent.map");
                emitter.onNext(new MapGuidSelectedDialog.MapCheckResultItemBean(mTencentTextView, tmap));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MapGuidSelectedDialog.MapCheckResultItemBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull MapGuidSelectedDialog.MapCheckResultItemBean mapCheckResultItemBean) {
                if(mapCheckResultItemBean == null){
                    return;
                }
                // Example: a missing package yields the entry rowId→false and the suffix on the
                // row, and a later click on that row runs the download helper instead of notifying
                // the listener.
                mapStatus.put(mapCheckResultItemBean.textView.getId(),mapCheckResultItemBean.isAvilible);
                if (!mapCheckResultItemBean.isAvilible) {
                    mapCheckResultItemBean.textView.append(notInstallSuf);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists: full screen width, height wrapping
        // the content, pinned to the bottom edge.
        initDialogStyle();
    }

    private void initDialogStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ScreenUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.PictureThemeDialogFragmentAnim);
            }
        }
    }

    public void setOnItemClickListener(final OnMapItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Boolean isInstall = mapStatus.get(id);
        // A missing entry, because the check has not finished or was skipped, is treated as not
        // installed.
        if(isInstall == null){
            isInstall = false;
        }
        // Without a listener neither the listener nor a download helper runs, but the dialog still
        // dismisses; the cancel row matches none of the three ids and only dismisses.
        if(onItemClickListener != null){
            if (id==R.id.mGaodeTextView){
                if(isInstall){
                    this.onItemClickListener.onItemClick(v, MAP_GAODE);
                }else{
                    MyMapUtils.gaodeDownload(getContext());
                }
            }
            if (id==R.id.mBaiduTextView){
                if(isInstall){
                    this.onItemClickListener.onItemClick(v, MAP_BAIDU);
                }else{
                    MyMapUtils.baiduDownload(getContext());
                }

            }
            if (id==R.id.mTencentTextView){
                if(isInstall){
                    this.onItemClickListener.onItemClick(v, MAP_TENCENT);
                }else{
                    MyMapUtils.tencentDownload(getContext());
                }
            }

        }
        // Tolerates state loss, like show, so a click arriving after the activity has saved its
        // state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Commits while allowing state loss, so calling show after the host has saved state does
        // not throw, though the dialog may not survive recreation.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null||intent.getData() == null) return;
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name, so package:x.y yields x.y.
            String packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            // Any of the three filtered actions marks the matching row available, and the match
            // ignores case; any other package only produces the log line.
            if ("com.autonavi.minimap".equalsIgnoreCase(packageName)) {
                mapStatus.put(R.id.mGaodeTextView,true);
                mGaodeTextView.setText(mGaodeTextView.getText().toString().replace("(未安装)", ""));
            }
            if ("com.baidu.BaiduMap".equalsIgnoreCase(packageName)) {
                mapStatus.put(R.id.mBaiduTextView,true);
                mBaiduTextView.setText(mBaiduTextView.getText().toString().replace("(未安装)", ""));
            }
            if ("com.tencent.map".equalsIgnoreCase(packageName)) {
                mapStatus.put(R.id.mTencentTextView,true);
                mTencentTextView.setText(mTencentTextView.getText().toString().replace("(未安装)", ""));
            }
            Log.i("info", "action:" + action + ",packageName:" + packageName);
        }
    }

    /**
     * A single instance is created with the fragment, so the object that is registered is the same
     * one that is later unregistered.
     */
    private ApkInstallReceiver apkInstallReceiver = new ApkInstallReceiver();

    /**
     * Pairs a row with its lookup result, so the main-thread observer can edit the right view and
     * key mapStatus by that view's id.
     */
    private static class MapCheckResultItemBean {
        public TextView textView;
        public boolean isAvilible;

        public MapCheckResultItemBean(TextView textView, boolean isAvilible) {
            this.textView = textView;
            this.isAvilible = isAvilible;
        }
    }

}
