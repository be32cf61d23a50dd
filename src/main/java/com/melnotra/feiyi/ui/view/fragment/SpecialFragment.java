/*
 * Shows a special-topics page made of a banner and a vertical list of topic categories, both
 * loaded by one POST that runs on first display and on each pull-to-refresh. The response stores
 * the banner items in bannerModels, which the banner click handler later indexes, and hands the
 * category list to the adapter. A category click opens either a second-level list or a detail
 * page. A banner click chooses a picture, video or web page from the item's attr value.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anet.channel.util.StringUtils;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.FragmentSpecialListAdapter;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.SpecialHomeDataBean;
import com.melnotra.feiyi.ui.model.SpecialHomeItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialDetailActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialListActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialPictureShowActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialVideoPlayActivity;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.network.ApiRequest;
import com.melnotra.feiyi.utils.network.ApiResponseHandlerImpl;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_special)
public class SpecialFragment extends BaseFragment implements OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Factory that attaches an empty arguments Bundle; this class never reads anything back from
     * it.
     */
    public static SpecialFragment newInstance() {
        Bundle args = new Bundle();

        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles only ImageModel items, passing their toString output as a sticky event before
     * opening SpecialDetailActivity. Any other object type is ignored.
     */
    @Override
    public void onItemClick(int pos, Object obj) {
        if (obj instanceof ImageModel) {
            ImageModel specialListBean = (ImageModel) obj;
            MessageEvent messageEvent = new MessageEvent(specialListBean.toString());
            EventBus.getDefault().postSticky(messageEvent);

            mActivity.openActivity(SpecialDetailActivity.class);

        }
    }


    @ViewInject(R.id.mSmartRefreshLayout)
    private SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.mSpecialBanner)
    private Banner mSpecialBanner;

    @ViewInject(R.id.mSpecialRecyclerView)
    private RecyclerView mSpecialRecyclerView;

    private FragmentSpecialListAdapter mTitleAdapter;

    @Override
    protected void init(View view) {
        // Load-more is disabled, so the pull-to-refresh gesture is the only thing that triggers a
        // new request.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);

        //轮播图
        BannerUtils.initBanner(mSpecialBanner, true);
        //具体内容
        initImageEntryList();
    }

    /**
     * 具体内容
     */
    private void initImageEntryList() {
        mSpecialRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTitleAdapter = new FragmentSpecialListAdapter(getContext());
        mSpecialRecyclerView.setAdapter(mTitleAdapter);
        // The cast gives the lambda a typed SpecialHomeItemBean instead of Object, so bean getters
        // can be called without casting inside.
        mTitleAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<SpecialHomeItemBean>) (position, bean) -> {
            if (bean == null) {
                return;
            }
            /**
             * 文化传承人传承人 多一级目录 后面为其他列表
             */
            if ("whzrycr".equals(bean.getEnglish_name())) {
                // Only the category with this exact English name goes to SpecialListActivity;
                // every other category goes straight to SpecialDetailActivity.start.
                SpecialListActivity.start(getContext(), bean);
                return;
            }
            /**
             * 平常的的页面，回到详情
             */
            SpecialDetailActivity.start(getContext(), bean);
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load reuses the refresh request, so both paths fill the banner and list the
        // same way.
        onRefresh(null);
        mSpecialBanner.setOnBannerListener(position -> {
            // Ignores clicks that come before the first response has set bannerModels, or at a
            // position past the end of the stored list.
            if (bannerModels != null && bannerModels.size() > position) {
                SpecialDetailItemBean itemBean = bannerModels.get(position);
                /*
                 * 判断attr 确定跳转页面
                 *   5：图集,6：视频
                 */
                if ("5".equals(itemBean.getAttr())) {
                    // Picture and video pages get the whole item serialized to JSON by JsonUtil,
                    // rather than a toString output.
                    MessageEvent messageEvent = new MessageEvent(JsonUtil.serialize(itemBean));
                    EventBus.getDefault().postSticky(messageEvent);
                    mActivity.openActivity(SpecialPictureShowActivity.class);
                } else if ("6".equals(itemBean.getAttr())) {
                    MessageEvent messageEvent = new MessageEvent(JsonUtil.serialize(itemBean));
                    EventBus.getDefault().postSticky(messageEvent);
                    mActivity.openActivity(SpecialVideoPlayActivity.class);
                } else {
                    // Any other attr value opens a web detail page. Without a source URL there is
                    // nothing to show, so the click is dropped.
                    if (StringUtils.isBlank(itemBean.getSource_url())) {
                        return;
                    }
                    // The URL is carried in the detailUrl field of a new Museum and posted as that
                    // object's toString output.
                    Museum museum = new Museum();
                    museum.detailUrl = itemBean.getSource_url();
                    MessageEvent messageEvent = new MessageEvent(museum.toString());
                    EventBus.getDefault().postSticky(messageEvent);
                    mActivity.openActivity(AppProjectDetailActivity.class);
                }
            }
        });
    }

    private List<SpecialDetailItemBean> bannerModels;

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A single endpoint returns both the banner and the class list.
        String url = DataInterface.IP_HOST + "special/index.shtml";
        ApiRequest request = new ApiRequest();
        request.post(url, new ApiResponseHandlerImpl<SpecialHomeDataBean>(mActivity, false) {
            @Override
            public void onSuccess(SpecialHomeDataBean response) {
                super.onSuccess(response);
                // A null body leaves the banner and the list as they were.
                if (response == null) {
                    return;
                }
                /**
                 * 轮播图
                 */
                bannerModels = response.getBanner();
                BannerUtils.setSpecialDetailItemBeanList(mSpecialBanner, bannerModels);
                /**
                 * 具体内容
                 */
                mTitleAdapter.refreshDatas(response.getClassList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator.
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }
}
