/*
 * Shows recorded items as a vertical pager that moves one page at a time and plays the video of
 * whichever page has settled. The starting item comes from the intent's JSON extra or from a
 * sticky MessageEvent. initData2Views stores it, and getNetWork fetches it together with its
 * previous and next neighbours. Each settle of the scroll runs refresh2Play, which restarts
 * playback on a page change, records the current id and index, and at either end of the list
 * fetches the edge item again so one more neighbour arrives. The shared isSwitch2Upper flag tells
 * addItem which side each new item belongs to.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.data.PhotoVideoPageParamBean;
import com.melnotra.feiyi.ui.adapter.RecordingPlayerPageAdapter;
import com.melnotra.feiyi.ui.model.HtmlShareInfo;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.model.PhotoImgDetail;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recording_player_scroll_switch)
public class RecordingPlayerScrollSwitchActivity extends BaseActivity implements RecordingPlayerPageAdapter.OnShareButtonClicked {
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Copied from the starting item by initData2Views. location is sent with each detail request,
     * and detailId picks the page that the first refresh2Play scrolls to.
     */
    String location;
    String detailId;
    String favourType;
    /**
     * Ids of the items just beyond the loaded list, as reported by the latest response for that
     * side. An empty value makes pull-to-refresh or load-more show a toast instead of fetching.
     */
    private String preDetailId, nextDetailId;
    private RecordingPlayerPageAdapter mRecordingPlayerPageAdapter;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the page playing now. It is -1 before any page settles, so the first
     * settled page is treated as a new page and its video starts.
     */
    private int mCurrentIndex = -1;
    /**
     * initView reads this key back with getStringExtra, so the bundle has to end up as the
     * launching intent's extras.
     */
    public static Bundle buildIntentData(PhotoVideoPageParamBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("key_detail_data", JsonUtil.serialize(bean));
        return bundle;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    /**
     * Returns RESULT_OK to the caller on every exit, including the header back button, which
     * routes here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering lets a pending sticky MessageEvent reach Event right away. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The sticky event has been delivered by now; it is removed so a later opening of this
        // screen does not load its item again.
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        mRecordingPlayerPageAdapter = new RecordingPlayerPageAdapter(this);
        mRecordingPlayerPageAdapter.setOnShareButtonClicked(this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecordingPlayerPageAdapter);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        // Both pull gestures start disabled. refresh2Play and loadCacheData2RefreshCurrentPosition
        // switch them on only while the first or last page is shown.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Marks the request as upward. getNetWork captures this value for its response,
                // and addItem reads it.
                isSwitch2Upper = true;
                if (TextUtils.isEmpty(preDetailId)) {
                    Toast.makeText(getApplicationContext(), "已经到顶了", Toast.LENGTH_SHORT).show();
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    getNetWork(preDetailId, false);
                }
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isSwitch2Upper = false;
                if (TextUtils.isEmpty(nextDetailId)) {
                    Toast.makeText(getApplicationContext(), "已经到底了", Toast.LENGTH_SHORT).show();
                    mSmartRefreshLayout.finishLoadMore();
                } else {
                    getNetWork(nextDetailId, false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Acts only once the snap has finished, so each swipe leads to one playback check
                // rather than one per scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refresh2Play(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
        // Intent path: the JSON written by buildIntentData is turned into a Live, so both start
        // paths go through initData2Views.
        String strInfo = getIntent().getStringExtra("key_detail_data");
        if (!TextUtils.isEmpty(strInfo)) {
            PhotoVideoPageParamBean bean = JsonUtil.requestJSONClazz(strInfo, PhotoVideoPageParamBean.class);
            Live live = new Live();
            live.detailId = bean.id;
            live.favourType = bean.favourType;
            live.location = bean.location;
            initData2Views(live);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the share panel opened by onShared, if there is one.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * Id of the page last settled on. After items are inserted,
     * loadCacheData2RefreshCurrentPosition finds that page again by this id, because its index may
     * have changed.
     */
    private String mCurrentDetailId;

    /**
     * Plays the settled page and updates the paging state. With isInitState it first jumps to the
     * starting detailId and reruns itself in normal mode after 200 ms, so the scroll can finish
     * before the snap view is looked up. An index of 0 or -1 skips the jump and continues straight
     * on.
     */
    private void refresh2Play(boolean isInitState) {
        if (isInitState) {
            int index = mRecordingPlayerPageAdapter.getDataListPositionById(detailId);
            if (index > 0) {
                mRecyclerView.scrollToPosition(index);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh2Play(false);
                    }
                }, 200);
                return;
            }
        }
        // Both pulls are switched off first and switched back on below only for the end pages, so
        // a middle page never offers them.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        View view = snapHelper.findSnapView(layoutManager);
        int position = mRecyclerView.getChildAdapterPosition(view);
        // Only a real page change restarts playback. All players are released at once, and the
        // newly snapped page's video starts 200 ms later.
        if (mCurrentIndex != position) {
            GSYVideoManager.releaseAllVideos();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                    if (holder instanceof RecordingPlayerPageAdapter.MyViewHolder) {
                        RecordingPlayerPageAdapter.MyViewHolder videoHolder = (RecordingPlayerPageAdapter.MyViewHolder) holder;
                        videoHolder.startVideo();
                    }
                }
            }, 200);
        }
        // Direction follows the move: going from index 2 to 1 gives true (upward), and going from
        // 1 to 2 gives false. On the initial pass, the first page counts as upward.
        if (isInitState && position == 0) {
            isSwitch2Upper = true;
        } else {
            isSwitch2Upper = position < mCurrentIndex;
        }
        // Settling on an end page, for example index 2 of three, refetches that page's detail
        // without a dialog. The response brings the neighbour beyond it, which is added in the
        // current direction. The initial pass skips this because getNetWork has just loaded the
        // neighbours.
        if (position == 0 || position == mRecordingPlayerPageAdapter.getItemCount() - 1) {
            PhotoImgDetail detail = mRecordingPlayerPageAdapter.getItemByIndex(position);
            if (!isInitState && detail != null && !TextUtils.isEmpty(detail.detailId)) {
                getNetWork(detail.detailId, false);
            }
        }
        if (position == 0) {
            mSmartRefreshLayout.setEnableRefresh(true);
        }
        if (position == mRecordingPlayerPageAdapter.getItemCount() - 1) {
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        PhotoImgDetail detail = mRecordingPlayerPageAdapter.getItemByIndex(position);
        if (detail != null) {
            mCurrentDetailId = detail.detailId;
        } else {
            mCurrentDetailId = null;
        }
        // Stored last, so the direction check above still compares against the previous page.
        mCurrentIndex = position;
    }

    private void enableRefreshLoadByList(boolean enable) {
        if (enable) {
            return;
        }
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
    }

    /**
     * Holder of the snapped page, or null when nothing is snapped or the holder has another type.
     * The lifecycle callbacks use it to pause, resume and destroy only the visible player.
     */
    private RecordingPlayerPageAdapter.MyViewHolder getCurrentViewHolder() {
        View view = snapHelper.findSnapView(layoutManager);
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
        if (holder instanceof RecordingPlayerPageAdapter.MyViewHolder) {
            return (RecordingPlayerPageAdapter.MyViewHolder) holder;
        }
        return null;
    }

    /**
     * Sticky subscriber that also receives a MessageEvent posted before this screen registered.
     * Its msg holds the starting item as Live JSON.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent event) {
        initData2Views(JsonUtil.requestJSONClazz(event.msg, Live.class));
    }

    private void initData2Views(Live live) {
        location = live.location;
        detailId = live.detailId;
        favourType = live.favourType;
        getNetWork(detailId, true);
    }

    @Event(value = R.id.mImgBack)
    private void back(View view) {
        onBackPressed();
    }

    /**
     * Fetches one detail together with its neighbours. location goes into the shared mapKeys only
     * when isRequestStr accepts it, and the parameter detailId, not the field, is sent under
     * DETAIL_ID.
     */
    private void getNetWork(final String detailId, boolean showDialog) {
        if (isRequestStr(location)) {
            mapKeys.put(AppHttpKey.LOCATION, location);
        }
        mapKeys.put(AppHttpKey.DETAIL_ID, detailId);
        // The direction of this request, kept for its response: a later scroll may flip the shared
        // flag before it arrives.
        final boolean isUpper = isSwitch2Upper;
        AppHtlmUtils.showLoadGet(this, "flickerExplore/getDetail", mapKeys, showDialog, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOk, String json) {
                // Both pull indicators are stopped first, so a failed or rejected response still
                // ends the spinner.
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
                if (isOk) {
                    if (JsonUtil.isStatus(json)) {
                        PhotoImgDetail preDetail = JsonUtil.jsonDefaluTranClazz(json, "preDetailBean", PhotoImgDetail.class);
                        PhotoImgDetail detail = JsonUtil.jsonDefaluTranClazz(json, "flickerDetail", PhotoImgDetail.class);
                        PhotoImgDetail nextDetail = JsonUtil.jsonDefaluTranClazz(json, "nextDetailBean", PhotoImgDetail.class);
                        if (detail != null && TextUtils.isEmpty(detail.detailId)) {
                            detail.detailId = detailId;//需要手动赋值
                        }
                        // An empty adapter means this is the first response. Previous, current and
                        // next are added together, both neighbour ids are stored, and
                        // refresh2Play(true) runs 200 ms later to move to the starting item.
                        if (mRecordingPlayerPageAdapter.getListDataCount() <= 0) {
                            addItem(preDetail);
                            addItem(detail);
                            addItem(nextDetail);
                            RecordingPlayerScrollSwitchActivity.this.preDetailId = preDetail == null ? null : preDetail.detailId;
                            RecordingPlayerScrollSwitchActivity.this.nextDetailId = nextDetail == null ? null : nextDetail.detailId;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refresh2Play(true);
                                }
                            }, 200);
                        } else {
                            // A later response adds only the neighbour on the side the request
                            // went to and updates that side's id. It then passes the current item
                            // too, after restoring the direction saved when the request was sent.
                            isSwitch2Upper = isUpper;
                            if (isSwitch2Upper) {
                                RecordingPlayerScrollSwitchActivity.this.preDetailId = preDetail == null ? null : preDetail.detailId;
                                addItem(preDetail);
                            } else {
                                RecordingPlayerScrollSwitchActivity.this.nextDetailId = nextDetail == null ? null : nextDetail.detailId;
                                addItem(nextDetail);
                            }
                            addItem(detail);
                            loadCacheData2RefreshCurrentPosition();
                        }
                    } else {
                        showShort(JsonUtil.errorMsg(json));
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    /**
     * Keeps the same page shown after items are inserted by finding it again through
     * mCurrentDetailId and scrolling there. If an added item lands above it, its index grows, for
     * example from 0 to 1, and the refresh pull is then turned off.
     */
    private void loadCacheData2RefreshCurrentPosition() {
        int index = mRecordingPlayerPageAdapter.getDataListPositionById(mCurrentDetailId);
        mCurrentIndex = index;
        // -1 means the id is not in the list. In that case no scroll happens, and both pulls end
        // up disabled unless the list is empty.
        if (-1 != index) {
            mRecyclerView.scrollToPosition(index);
        }
        if (mCurrentIndex == 0) {
            mSmartRefreshLayout.setEnableRefresh(true);
        } else {
            mSmartRefreshLayout.setEnableRefresh(false);
        }
        if (mCurrentIndex == mRecordingPlayerPageAdapter.getListDataCount() - 1) {
            mSmartRefreshLayout.setEnableLoadMore(true);
        } else {
            mSmartRefreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Does nothing before the adapter exists. Otherwise it hands the item and the current
     * isSwitch2Upper value to addItemDiff.
     */
    private void addItem(PhotoImgDetail detail) {
        if (mRecordingPlayerPageAdapter == null) {
            return;
        }
        mRecordingPlayerPageAdapter.addItemDiff(detail, isSwitch2Upper);
    }

    /**
     * Shared direction flag, true while moving toward earlier items. The pull listeners and
     * refresh2Play set it, getNetWork captures it per request, and addItem reads it.
     */
    private boolean isSwitch2Upper = false;

    @Override
    protected void onPause() {
        super.onPause();
        RecordingPlayerPageAdapter.MyViewHolder holder = getCurrentViewHolder();
        if (holder == null) {
            return;
        }
        holder.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecordingPlayerPageAdapter.MyViewHolder holder = getCurrentViewHolder();
        if (holder == null) {
            return;
        }
        holder.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players are released before the visible holder receives onDestroy. Unregistering is
        // guarded, since only initView registers.
        GSYVideoManager.releaseAllVideos();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RecordingPlayerPageAdapter.MyViewHolder holder = getCurrentViewHolder();
        if (holder == null) {
            return;
        }
        holder.onDestroy();
    }

    /**
     * Kept so that onConfigurationChanged can close the open share panel.
     */
    ShareAction mShareAction;

    /**
     * Called from the adapter's share button. A null bean opens nothing.
     */
    @Override
    public void onShared(HtmlShareInfo.DataBean dataBean) {
        if (dataBean != null) {
            mShareAction = ShareOtherUtils.shareTool(this, dataBean.getUrl(), dataBean.getTitle(), dataBean.getContent(), dataBean.getIcon());
            mShareAction.open();
        }
    }
}
