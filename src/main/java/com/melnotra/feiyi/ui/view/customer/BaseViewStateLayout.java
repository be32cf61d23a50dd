/*
 * Shows one of four views (progress, success, error or empty) and switches between them as data
 * loads. Construction adds the progress view and the subclass's obtionView result, then posts a
 * load. The load calls obtionData on a background thread and maps the result to a state with
 * dataOrViewSate. Back on the UI thread it stores the state through setThreadOrState and shows it
 * with stateView. Error and empty views are inflated the first time their state is set, and the
 * error view's reload button restarts the same cycle.
 */
package com.melnotra.feiyi.ui.view.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.QXCommonUtil;

import java.util.List;

/**
 * 功能说明: 用于显示(加载,等待)状态的容器。
 */
public abstract class BaseViewStateLayout extends FrameLayout {
    /**
     * If obtionData returns a string equal to this marker, the layout stays in the progress state.
     */
    public String DELFAUTSTATE = "delfautState";
    private View sucessView = null;// 用于显示加载成功的状态直接将一个view显示在控件中
    private View progressView = null;// 用于显示进度提示框

    private View erroeView = null;// 用于显示获取数据失败提示,该控件默认有个重新加载按钮
    private View emptyView = null;// 服务器未返回数据

    private BaseViewState mState = BaseViewState.STATE_PROGRESS;// 存储默认状态,默认为进度状态
    /**
     * MATCH_PARENT params shared by every child view, created once in initCreateView.
     */
    FrameLayout.LayoutParams params = null;


    /**
     * @Contructors
     */
    public BaseViewStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCreateView();
    }

    public BaseViewStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCreateView();

    }

    /**
     * Resource ids for the empty view's text and image; 0 means the default text, and for the
     * image it leaves the drawable unchanged.
     */
    private int emptyStr;
    private int emptyDraw;

    public BaseViewStateLayout(Context context, View emptyView) {
        super(context);
        // The supplied empty view is not added until the first empty state. Because empty_text and
        // empty_img stay unset, setEmptyTextOrDraw has no effect on it.
        this.emptyView = emptyView;
        initCreateView();

    }

    public BaseViewStateLayout(Context context, int emptyString, int emptyImg) {
        super(context);
        this.emptyStr = emptyString;
        this.emptyDraw = emptyImg;
        initCreateView();

    }

    public BaseViewStateLayout(Context context) {
        super(context);
        initCreateView();

    }

    private void initCreateView() {

        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        }
        if (progressView == null) {
            progressView = View.inflate(QXApplication.getContext(), R.layout.base_view_state_progress, null);
            progressView.setVisibility(View.VISIBLE);
            this.addView(progressView, params);
        }

        if (sucessView == null) {// 初次回调
            // obtionView runs from the superclass constructor, before the subclass's field
            // initialisers and constructor body, so it must not rely on subclass fields.
            sucessView = obtionView();
        }

        if (sucessView == null) {
            throw new IllegalArgumentException("The sucessView view null,add sucess view");
        }


        this.addView(sucessView, params);
        sucessView.setVisibility(View.VISIBLE);

        // mState starts as STATE_PROGRESS, so this hides the success view and leaves only the
        // progress view showing.
        stateView();
        // Loading starts once the constructors, the subclass's too, have returned, on a new thread
        // for each call.
        QXApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                loadDataRefreshView();
            }
        });
    }

    /**
     *
     * 加载数据
     */
    private void loadDataRefreshView() {
        new Thread() {
            @Override
            public void run() {
                Object data = obtionData();
                // A null result ends the load with no state change, so the progress view stays on
                // screen.
                if (data == null) {
                    return;
                }
                final BaseViewState state = dataOrViewSate(data);
                // Views may only be changed on the UI thread, so the state is applied there.
                QXCommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //UI线程
                        setThreadOrState(state);
                        stateView();

                    }
                });
            }
        }.start();
    }

    private TextView empty_text,empty_img;
    private boolean isEmpty = false;

    /**
     * 空数据视图 标题 图片
     * @param emptyString
     * @param emptyImg
     */
    public void setEmptyTextOrDraw(int emptyString, int emptyImg) {
        // Stores the ids even before the empty view exists, so they are applied when
        // setThreadOrState inflates it.
        emptyStr = emptyString;
        emptyDraw = emptyImg;
        if(empty_text!=null&&empty_img!=null) {
            if (emptyStr == 0){
                empty_text.setText(R.string.data_empty);
            }else{
                empty_text.setText(emptyStr);
            }
            if (emptyDraw!=0){
                QXCommonUtil.setTextViewDrawableDirection(empty_img,8,emptyDraw);
            }
        }
    }

    /**
     *
     * 发现Data可能为空值,或者是集合等
     *
     * @return
     */
    private BaseViewState dataOrViewSate(Object data) {
        // Examples: an empty list gives STATE_EMPTY, a list of one item or any non-list object
        // gives STATE_SUCESS, the DELFAUTSTATE string gives STATE_PROGRESS, and null gives
        // STATE_ERROE.
        if (data != null) {
            if (data instanceof List<?>) {
                if (((List<?>) data).size() > 0) {
                    return BaseViewState.STATE_SUCESS;
                }
                else{
                    return BaseViewState.STATE_EMPTY;
                }


            } else if (data instanceof String) {
                if (((String) data).equals(DELFAUTSTATE)) {// 代码默认状态
                    return BaseViewState.STATE_PROGRESS;
                }
                return BaseViewState.STATE_SUCESS;

            } else {
                return BaseViewState.STATE_SUCESS;
            }
        }
        return BaseViewState.STATE_ERROE;
    }

    public enum BaseViewState {
        /**
         * stateView switches on these numbers, so changing a value changes which view is shown for
         * that state.
         */
        STATE_PROGRESS(1), STATE_ERROE(2), STATE_EMPTY(3), STATE_SUCESS(4);

        private int value = 0;

        BaseViewState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }



    /**
     * 初始化数据
     */
    public abstract Object obtionData();

    public abstract View obtionView();

    /**
     * 根据状态,改变该view
     */
    public void stateView() {
        // Hides every existing view first, so only the one matching mState is left visible.
        sucessView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        if (erroeView != null) {
            erroeView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        switch (mState.getValue()) {// 判断四种状态，是不是服务器数据请获取失败
            case 1:
                progressView.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The error view exists only after setThreadOrState(STATE_ERROE), and the empty
                // view only after setThreadOrState(STATE_EMPTY), which every state change goes
                // through.
                erroeView.setVisibility(View.VISIBLE);
                break;
            case 3:
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 4:
                sucessView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * 设置标记，动态设置View
     *
     * @param state
     */
    public void setThreadOrState(BaseViewState state) {
        // Only stores the state and creates or attaches views. The caller must call stateView
        // afterwards to change visibility, as the load and reload paths do.
        mState = state;
        if (state == BaseViewState.STATE_ERROE) {// 解析的是erroeview 图,用户刷新
            if (erroeView == null) {
                erroeView = View.inflate(QXApplication.getContext(), R.layout.base_view_state_erroeview, null);
                // 用于获取服务器数据错误,重新加载
                erroeView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Reload shows the progress view again and starts a fresh load on a new
                        // thread.
                        mState = BaseViewState.STATE_PROGRESS;
                        stateView();
                        loadDataRefreshView();
                    }
                });
                erroeView.setVisibility(View.VISIBLE);
                // Attached only when first inflated, so later error states reuse the same child.
                this.addView(erroeView, params);
            }
        }
        if (state == BaseViewState.STATE_EMPTY) {

            // isEmpty records whether the empty view has been added as a child, so a view passed
            // to the constructor is attached here exactly once.
            if(emptyView == null || !isEmpty) {

                if (emptyView == null)  {
                    emptyView = View.inflate(QXApplication.getContext(), R.layout.base_view_state_empty, null);
                    empty_text = emptyView.findViewById(R.id.center_text_view);
                    empty_img = emptyView.findViewById(R.id.empty_img);
                    // Applies ids stored earlier through the constructor or setEmptyTextOrDraw,
                    // now that the text views exist.
                    setEmptyTextOrDraw(emptyStr,emptyDraw);
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (emptyView!=null&&!isEmpty){
                    isEmpty = true;
                    this.addView(emptyView,params);
                }
            }

        }


    }


}
