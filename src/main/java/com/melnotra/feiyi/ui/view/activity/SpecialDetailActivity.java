/*
 * Shows one topic's detail screen: a top banner plus video, picture and news sections, all filled
 * from a single POST that sends the topic class id received in the launching intent. initView sets
 * up adapters and click handlers, then initData reads the id and starts the first load through
 * onRefresh, which pull-down refresh also calls. The loaded SpecialDetailDataBean is kept in
 * mDetailDataBean and read later by the banner and section-title click handlers, which return or
 * show a toast until it arrives. Item clicks hand the chosen item to the next screen as a sticky
 * EventBus message posted just before that screen is opened.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import anet.channel.util.StringUtils;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.SpecialDetailNewsAdapter;
import com.melnotra.feiyi.ui.adapter.SpecialDetailPictureVpAdapter;
import com.melnotra.feiyi.ui.adapter.SpecialDetailVideoAdapter;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.SpecialDetailDataBean;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.SpecialHomeItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.network.ApiRequest;
import com.melnotra.feiyi.utils.network.ApiResponseHandlerImpl;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 专题-详情
 */
@ContentView(R.layout.activity_special_detail)
public class SpecialDetailActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Intent extra key written by start and read back in initData.
     */
    private static final String KEY_ClassId = "ClassId";

    @ViewInject(R.id.mSpecialBanner)
    private Banner mSpecialBanner;// 轮播图

    @ViewInject(R.id.mVideoRootView)
    private View mVideoRootView;// 专题视频root
    @ViewInject(R.id.mVideoRecyclerView)
    private RecyclerView mVideoRecyclerView;// 专题视频

    @ViewInject(R.id.mPictureRootView)
    private View mPictureRootView;// 专题图片root
    @ViewInject(R.id.mPictureContentView)
    private ViewGroup mPictureContentView;// 专题图片内容区
    @ViewInject(R.id.mPictureBannerViewPager)
    private BannerViewPager mPictureBannerViewPager;// 图片vp

    @ViewInject(R.id.mNewsRootView)
    private View mNewsRootView;// 专题新闻root
    @ViewInject(R.id.mNewsRecyclerView)
    private RecyclerView mNewsRecyclerView;// 专题新闻

    @ViewInject(R.id.mSmartRefreshLayout)
    private SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.mPicturePreTextView)
    private TextView mPicturePreTextView;// 上一张
    @ViewInject(R.id.mPictureNextTextView)
    private TextView mPictureNextTextView;// 下一张

    @ViewInject(R.id.mBannerRootView)
    private View mBannerRootView;// 轮播图root

    // 传递过来的数据
    private String mClassId;
    /**
     * Stays null until the first non-null response, and each later successful refresh replaces it;
     * the click handlers check it before use.
     */
    private SpecialDetailDataBean mDetailDataBean;// 专题详情数据

    private SpecialDetailVideoAdapter mVideoAdapter;
    private SpecialDetailPictureVpAdapter mPictureVpAdapter;
    private SpecialDetailNewsAdapter mNewsAdapter;

    /**
     * A null context throws. itemBean is dereferenced without a check, so it must be non-null, and
     * only its class id is passed on.
     */
    public static void start(Context context, SpecialHomeItemBean itemBean) {
        if (context == null) {
            throw new RuntimeException("上下文环境必填");
        }
        Intent intent = new Intent(context, SpecialDetailActivity.class);
        intent.putExtra(KEY_ClassId, itemBean.getClass_id());
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only pull-down refresh is used, because the whole detail arrives in one response and
        // there is nothing to page.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);

        // The banner is prepared before any data exists; its items are supplied later in
        // onSuccess.
        BannerUtils.initBanner(mSpecialBanner, true);

        // 视频
        mVideoAdapter = new SpecialDetailVideoAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Videos scroll as a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVideoRecyclerView.setHasFixedSize(true);
        mVideoRecyclerView.setLayoutManager(layoutManager);
        mVideoRecyclerView.setAdapter(mVideoAdapter);
        mVideoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SpecialDetailItemBean>() {
            @Override
            public void onItemClick(int position, SpecialDetailItemBean itemBean) {
                // The clicked item is serialized to JSON and posted as a sticky event, so the play
                // screen can still receive it after it starts and registers. The post must come
                // before openActivity.
                MessageEvent messageEvent = new MessageEvent(JsonUtil.serialize(itemBean));
                EventBus.getDefault().postSticky(messageEvent);

                openActivity(SpecialVideoPlayActivity.class);
            }
        });

        // 图片
        mPictureVpAdapter = new SpecialDetailPictureVpAdapter(this);
        mPictureBannerViewPager.setAdapter(mPictureVpAdapter);
        // Touch swiping is turned off, so the page changes only through the previous and next
        // buttons handled in onClick.
        mPictureBannerViewPager.setScrollable(false);
        mPictureBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the arrows in step with the page. With 3 images, page 0 shows only next,
                // page 2 only previous and page 1 both.
                if (position == 0) {
                    showNextLastImage(true, false);
                } else if (position == mPictureVpAdapter.getCount() - 1) {
                    showNextLastImage(false, true);
                } else {
                    showNextLastImage(true, true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        // 新闻
        mNewsAdapter = new SpecialDetailNewsAdapter(this);
        LinearLayoutManager layoutManagerNews = new LinearLayoutManager(this);
        layoutManagerNews.setOrientation(LinearLayoutManager.VERTICAL);
        mNewsRecyclerView.setHasFixedSize(true);
        mNewsRecyclerView.setLayoutManager(layoutManagerNews);
        mNewsRecyclerView.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SpecialDetailItemBean>() {
            @Override
            public void onItemClick(int position, SpecialDetailItemBean itemBean) {
                // A news item opens the web detail screen: its source URL is wrapped in a Museum,
                // whose toString text becomes the sticky payload.
                if (itemBean == null) {return;}
                Museum museum = new Museum();
                museum.detailUrl = itemBean.getSource_url();

                MessageEvent messageEvent = new MessageEvent(museum.toString());
                EventBus.getDefault().postSticky(messageEvent);

                openActivity(AppProjectDetailActivity.class);
            }
        });
    }

    /**
     * 展示上一张/下一张
     *
     * @param isShowNext 是否展示下一张
     * @param isShowLast 是否展示上一张
     */
    private void showNextLastImage(boolean isShowNext, boolean isShowLast) {
        if (isShowNext) {
            mPictureNextTextView.setVisibility(View.VISIBLE);
        } else {
            mPictureNextTextView.setVisibility(View.GONE);
        }

        if (isShowLast) {
            mPicturePreTextView.setVisibility(View.VISIBLE);
        } else {
            mPicturePreTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setEvent() {}

    /**
     * The class id is read before the first load because onRefresh sends it as the request
     * parameter. onRefresh never uses its argument, so passing null is fine.
     */
    @Override
    protected void initData() {
        // 获取传递过来的数据
        mClassId = getIntent().getStringExtra(KEY_ClassId);

        // 开始加载数据
        onRefresh(null);

        // Banner clicks are routed by the item's attr value. Picture and video items go as JSON to
        // their viewer screens; any other item opens the web detail only when its source URL is
        // not blank.
        mSpecialBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mDetailDataBean == null) {
                    return;
                }

                List<SpecialDetailItemBean> bannerBeans = mDetailDataBean.getBanner();
                // Ignores a click that arrives before data has loaded or that points past the
                // list. For example, position 3 with 3 banner items returns.
                if (bannerBeans == null || bannerBeans.size() <= position) {
                    return;
                }

                SpecialDetailItemBean itemBean = bannerBeans.get(position);
                if ("5".equals(itemBean.getAttr())) {// 图片
                    MessageEvent messageEvent = new MessageEvent(JsonUtil.serialize(itemBean));
                    EventBus.getDefault().postSticky(messageEvent);

                    openActivity(SpecialPictureShowActivity.class);
                } else if ("6".equals(itemBean.getAttr())) {// 视频
                    MessageEvent messageEvent = new MessageEvent(JsonUtil.serialize(itemBean));
                    EventBus.getDefault().postSticky(messageEvent);

                    openActivity(SpecialVideoPlayActivity.class);
                } else {// 文字
                    if (StringUtils.isBlank(itemBean.getSource_url())) {
                        return;
                    }
                    Museum museum = new Museum();
                    museum.detailUrl = itemBean.getSource_url();

                    MessageEvent messageEvent = new MessageEvent(museum.toString());
                    EventBus.getDefault().postSticky(messageEvent);

                    openActivity(AppProjectDetailActivity.class);
                }
            }
        });
    }

    /**
     * One handler covers the three section titles and the two picture arrows. The titles open full
     * list screens using class ids taken from the loaded detail.
     */
    @Event(value = {R.id.mPictureTitleTextView, // 进入专题图片列表
            R.id.mNewsTitleTextView, // 进入专题新闻列表
            R.id.mVideoTitleTextView, // 进入专题视频列表
            R.id.mPicturePreTextView, // 上一张
            R.id.mPictureNextTextView}) // 下一张
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.mPictureTitleTextView:// 进入专题图片列表
                // Without a loaded detail there is no class id to pass on, so a toast is shown
                // instead. The same guard repeats for news and video.
                if (mDetailDataBean == null) {
                    showShort(getString(R.string.toast_no_data));
                    return;
                }
                SpecialPictureListActivity.start(this, mDetailDataBean.getImgClassId());
                break;
            case R.id.mNewsTitleTextView:// 进入专题新闻列表
                if (mDetailDataBean == null) {
                    showShort(getString(R.string.toast_no_data));
                    return;
                }
                SpecialNewsListActivity.start(this, mDetailDataBean.getNewsClassId());
                break;
            case R.id.mVideoTitleTextView:// 进入专题视频列表
                if (mDetailDataBean == null) {
                    showShort(getString(R.string.toast_no_data));
                    return;
                }
                SpecialVideoListActivity.start(this, mDetailDataBean.getVideoClassId());
                break;
            case R.id.mPicturePreTextView:
                // 图片不多于一张时不切换
                if (mPictureVpAdapter.getCount() <= 1) {
                    return;
                }

                // Steps back one page with animation and stops at page 0. The page change fires
                // onPageSelected, which updates the arrows.
                if (mPictureBannerViewPager.getCurrentItem() > 0) {
                    mPictureBannerViewPager.setCurrentItem(mPictureBannerViewPager.getCurrentItem() - 1, true);
                }
                break;
            case R.id.mPictureNextTextView:
                // 图片不多于一张时不切换
                if (mPictureVpAdapter.getCount() <= 1) {
                    return;
                }

                // Steps forward and stops at the last index, count - 1. With 4 images, a tap on
                // page 3 does nothing.
                if (mPictureBannerViewPager.getCurrentItem() < mPictureVpAdapter.getCount() - 1) {
                    mPictureBannerViewPager.setCurrentItem(mPictureBannerViewPager.getCurrentItem() + 1, true);
                }
                break;
        }
    }

    @Event({R.id.back})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Posts the class id to special/detail.shtml. On a non-null result it stores the model and
     * rebuilds every section; a null model leaves the earlier data and views as they were.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("classId", mClassId));
        String url = DataInterface.IP_HOST + "special/detail.shtml";
        ApiRequest request = new ApiRequest();
        request.post(params, url, new ApiResponseHandlerImpl<SpecialDetailDataBean>(this, false) {
            @Override
            public void onSuccess(SpecialDetailDataBean model) {
                super.onSuccess(model);

                if (model == null) {
                    return;
                }

                mDetailDataBean = model;

                BannerUtils.setSpecialDetailItemBeanList(mSpecialBanner,
                        mDetailDataBean.getBanner());

                // A section's root view is shown only when its list has items, so empty sections
                // collapse out of the page.
                if (mDetailDataBean.getBanner() != null && mDetailDataBean.getBanner().size() > 0) {
                    mBannerRootView.setVisibility(View.VISIBLE);
                } else {
                    mBannerRootView.setVisibility(View.GONE);
                }

                mVideoAdapter.refreshDatas(model.getVideos());

                if (mVideoAdapter.getListDataCount() > 0) {
                    mVideoRootView.setVisibility(View.VISIBLE);
                } else {
                    mVideoRootView.setVisibility(View.GONE);
                }

                // The picture section's visibility and the arrow logic below both read the count
                // set here, so this call must come first.
                mPictureVpAdapter.setListData(model.getImages());

                if (mPictureVpAdapter.getCount() > 0) {
                    mPictureRootView.setVisibility(View.VISIBLE);
                } else {
                    mPictureRootView.setVisibility(View.GONE);
                }

                // 数据改变后重绘图片内容区
                mPictureContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPictureContentView.postInvalidate();
                    }
                });

                // After a refresh the pager may still sit on its old page, so the arrows are
                // recomputed from it. For example, 4 images on page 3 shows only previous. One
                // image or none hides both arrows.
                if (mPictureVpAdapter.getCount() > 1) {
                    // 根据当前位置展示上一张/下一张
                    if (mPictureBannerViewPager.getCurrentItem() == 0) {
                        showNextLastImage(true, false);
                    } else if (mPictureBannerViewPager.getCurrentItem() == mPictureVpAdapter.getCount() - 1) {
                        showNextLastImage(false, true);
                    } else {
                        showNextLastImage(true, true);
                    }
                } else {
                    showNextLastImage(false, false);
                }

                mNewsAdapter.refreshDatas(model.getNews());

                if (mNewsAdapter.getListDataCount() > 0) {
                    mNewsRootView.setVisibility(View.VISIBLE);
                } else {
                    mNewsRootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh indicator started by a pull-down once the request finishes.
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }
}
