/*
 * Builds the home screen from one "index" request, which fills the banner, the headline flipper,
 * the recommended, inheritor, live and photo lists and the project pager, and pull-to-refresh runs
 * the same request again. The "change" button reloads only the photo grid. Scrolling the page
 * reports a fade progress to a static callback shared by all instances. Most item clicks post the
 * tapped model's toString() as a sticky EventBus MessageEvent and then open the target activity,
 * so that activity can pick the event up when it subscribes. The headline flipper is paused while
 * a request runs or the fragment is hidden, and restarted afterwards.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.Fragment_Main_TitleAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_LiveAdpter;
import com.melnotra.feiyi.ui.adapter.ICH_PersonAdpter;
import com.melnotra.feiyi.ui.adapter.ICH_PhotoAdpter;
import com.melnotra.feiyi.ui.adapter.ICH_Project_VpAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_TuiJianAdpter;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.LocalMainImageEntry;
import com.melnotra.feiyi.ui.model.MainBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.model.transmit.MessageHomeTabEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.CampaignListActivity;
import com.melnotra.feiyi.ui.view.activity.ExhibitionDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ICHFoodActivity;
import com.melnotra.feiyi.ui.view.activity.ICHMuseumActivity;
import com.melnotra.feiyi.ui.view.activity.ICHPersonListActivity;
import com.melnotra.feiyi.ui.view.activity.ICHProjectListActivity;
import com.melnotra.feiyi.ui.view.activity.ICHSeminarActivity;
import com.melnotra.feiyi.ui.view.activity.ImageBannerActivity;
import com.melnotra.feiyi.ui.view.activity.JoinICHActivity;
import com.melnotra.feiyi.ui.view.activity.NewsListActivity;
import com.melnotra.feiyi.ui.view.activity.PhotoActivity;
import com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.MLog;
import com.melnotra.feiyi.utils.TranClassUtils;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.network.ApiRequest;
import com.melnotra.feiyi.utils.network.ApiResponseHandlerImpl;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The fragment is its own refresh listener, and its own item-click listener for the recommended
 * and inheritor lists; the live list, photo grid, entry grid, banner and flipper items get their
 * own listeners.
 */
@ContentView(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Static, so the latest newInstance call sets it for every instance. The scroll listener calls
     * it directly, so creating the fragment through newInstance with a non-null callback is a
     * precondition.
     */
    private static MainFragmentCallBack mainFragmentCallBack;
    //title选项
    @ViewInject(R.id.fragment_main_rv_title)
    private RecyclerView recyclerViewTitle;

    /**
     * Items that are not ImageModel are ignored.
     */
    @Override
    public void onItemClick(int position, Object data) {
        if (data instanceof ImageModel) {
            ImageModel imageModel = (ImageModel) data;
            MessageEvent messageEvent = new MessageEvent(imageModel.toString());
            EventBus.getDefault().postSticky(messageEvent);
            mActivity.openActivity(AppProjectDetailActivity.class);
        }
    }

    /**
     * Called with progress from 0 to 1, the primary color with an alpha that grows with progress,
     * and an offset that is the negative clamped scroll.
     */
    public interface MainFragmentCallBack {
        void onScrollChange(float progress, int color, int offset);
    }

    /**
     * xUtils binds these view ids to this method, so a new clickable id has to be added both here
     * and as a case below.
     */
    @Event(value = {R.id.fragment_main_ich_photo_ll_change,
            R.id.fragment_main_ich_project_last, R.id.fragment_main_ich_project_next,
            R.id.fragment_main_rl_ich_person, R.id.fragment_main_rl_ich_live,
            R.id.fragment_main_rl_ich_project})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_main_rl_ich_live:
                mActivity.openActivity(PhotoActivity.class);
                break;
            case R.id.fragment_main_ich_project_next:
                // Next moves only when a further page exists: with 3 pages and current item 2,
                // nothing happens. Last is the mirror case at item 0.
                if (pagerAdapter.getCount() > 1 && viewPager_project.getCurrentItem() < pagerAdapter.getCount() - 1) {
                    viewPager_project.setCurrentItem(viewPager_project.getCurrentItem() + 1, true);
                }
                break;
            case R.id.fragment_main_ich_project_last:
                if (pagerAdapter.getCount() > 1 && viewPager_project.getCurrentItem() > 0) {
                    viewPager_project.setCurrentItem(viewPager_project.getCurrentItem() - 1, true);
                }
                break;
            case R.id.fragment_main_ich_photo_ll_change:
                // Reloads only the photo grid; the button stays disabled until that request
                // finishes.
                getPhotoData();
                break;
            case R.id.fragment_main_rl_ich_person:
                mActivity.openActivity(ICHPersonListActivity.class);
                break;
            case R.id.fragment_main_rl_ich_project:
                mActivity.openActivity(ICHProjectListActivity.class);
                break;
        }
    }

    @ViewInject(R.id.fragment_main_smartRefresh)
    private SmartRefreshLayout smartRefreshLayout;

    @ViewInject(R.id.fragment_main_scrollView)
    private NestedScrollView scrollView;

    @ViewInject(R.id.fragment_main_banner)
    private Banner banner;

    @ViewInject(R.id.fragment_main_ry_ich_tuijian)
    private RecyclerView recyclerView_ich_tuijian;
    @ViewInject(R.id.fragment_main_ry_ich_live)
    private RecyclerView recyclerView_ich_live;
    @ViewInject(R.id.fragment_main_ry_ich_person)
    private RecyclerView recyclerView_ich_person;
    @ViewInject(R.id.fragment_main_ry_ich_photo)
    private RecyclerView recyclerView_ich_photo;
    @ViewInject(R.id.fragment_main_vf)
    private ViewFlipper viewFlipper;

    @ViewInject(R.id.fragment_main_vp_ich_project)
    private BannerViewPager viewPager_project;
    /**
     * Pages come from the "index" response and are handed over in notifyVpProjectData.
     */
    private ICH_Project_VpAdapter pagerAdapter;
    @ViewInject(R.id.fragment_main_ich_project_last)
    private TextView iv_last;
    @ViewInject(R.id.fragment_main_ich_project_next)
    private TextView iv_next;
    /**
     * Width-to-height ratio of the project image, used in initProjectVp to turn the screen width
     * into an image height.
     */
    float essence_img_bl = 756f / 384f;
    @ViewInject(R.id.feiyi_essence)
    private RelativeLayout feiyi_essence;


    private ICH_TuiJianAdpter ich_tuijianAdpter;
    private ICH_LiveAdpter ich_liveAdpter;
    private ICH_PhotoAdpter ich_photoAdpter;
    private ICH_PersonAdpter ich_personAdpter;
    @ViewInject(R.id.fragment_main_ich_photo_ll_change)
    private LinearLayout ll_change;

    /**
     * Never changed in the shown code, so it stays 0 and the reported offset is just -mScrollY.
     */
    private int mOffset = 0;
    /**
     * Last scroll value sent to the callback, already clamped to the 170dp range.
     */
    private int mScrollY = 0;

    /**
     * Stores the callback in the static field before the instance exists; the Bundle is empty.
     */
    public static MainFragment newInstance(MainFragmentCallBack mainFragmentCall) {
        mainFragmentCallBack = mainFragmentCall;
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init(View view) {
        // Only pull-down refresh is used; onRefresh reruns the full home request.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);

        // Reports the scroll progress over the first 170dp so the title bar can fade in
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            private int h = DensityUtil.dp2px(170);
            // The mask keeps RGB and clears alpha, so the alpha byte can be set from progress
            // below.
            private int color = ContextCompat.getColor(mActivity, R.color.colorPrimary) & 0x00ffffff;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                Log.d("onScrollChange", "onScrollChange");
                // Once a previous event has reached h, later events stop reporting until an event
                // lands above h again, also in one fling from far below.
                if (lastScrollY < h || scrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;
                    // Example with h = 510px: scrollY 255 gives progress 0.5 and alpha 255*255/510
                    // = 127; any scrollY at or above 510 is clamped and gives progress 1 and alpha
                    // 255.
                    mainFragmentCallBack.onScrollChange(mScrollY * 1f / h, (color | (mScrollY * 255 / h) << 24), mOffset - mScrollY);
                }
                // After a reported event this holds the clamped value, so a jump from 100 to 1000
                // reports full progress once and stores h, and later events past h are skipped.
                lastScrollY = scrollY;
            }
        });

        BannerUtils.initBanner(banner, true);
        initProjectVp();
        //tab栏条目
        initImageEntryList();

        //推荐
        LinearLayoutManager ichLayoutManager = new LinearLayoutManager(mActivity);
        ichLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_ich_tuijian.setHasFixedSize(true);
        recyclerView_ich_tuijian.setLayoutManager(ichLayoutManager);
        ich_tuijianAdpter = new ICH_TuiJianAdpter(mActivity);
        ich_tuijianAdpter.setOnItemClickListener(this);
        recyclerView_ich_tuijian.setAdapter(ich_tuijianAdpter);
        //非遗传人
        LinearLayoutManager ichLayoutManager_person = new LinearLayoutManager(mActivity);
        ichLayoutManager_person.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_ich_person.setHasFixedSize(true);
        recyclerView_ich_person.setLayoutManager(ichLayoutManager_person);
        ich_personAdpter = new ICH_PersonAdpter(mActivity);
        ich_personAdpter.setOnItemClickListener(this);
        recyclerView_ich_person.setAdapter(ich_personAdpter);
        //非遗现场
        LinearLayoutManager ichLayoutManager_live = new LinearLayoutManager(mActivity);
        ichLayoutManager_live.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_ich_live.setHasFixedSize(true);
        recyclerView_ich_live.setLayoutManager(ichLayoutManager_live);
        ich_liveAdpter = new ICH_LiveAdpter(mActivity);
        // Live items use their own listener because they branch on the item type.
        ich_liveAdpter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                ImageModel mainBeanLiveBean = (ImageModel) data;
                // Type "1" passes the whole item by sticky event to the recording player; any
                // other type opens the banner gallery with only detailId.
                if ("1".equals(mainBeanLiveBean.type)) {
                    MessageEvent messageEvent = new MessageEvent(data.toString());
                    EventBus.getDefault().postSticky(messageEvent);
                    mActivity.openActivity(RecordingPlayerScrollSwitchActivity.class);
                } else {
                    ImageBannerActivity.launcher(mActivity, mainBeanLiveBean.detailId);
                }
            }
        });
        recyclerView_ich_live.setAdapter(ich_liveAdpter);
        //非遗摄影
        GridLayoutManager ichLayoutManager_photo = new GridLayoutManager(mActivity, 3);
        // Nested scrolling is off so the grid moves with the outer NestedScrollView instead of
        // scrolling by itself.
        recyclerView_ich_photo.setNestedScrollingEnabled(false);
        recyclerView_ich_photo.setHasFixedSize(true);
        recyclerView_ich_photo.setLayoutManager(ichLayoutManager_photo);
        ich_photoAdpter = new ICH_PhotoAdpter(mActivity);
        ich_photoAdpter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Any clicked item is passed on through its toString(), with no type check.
                MessageEvent messageEvent = new MessageEvent(data.toString());
                EventBus.getDefault().postSticky(messageEvent);
                mActivity.openActivity(ExhibitionDetailActivity.class);
            }
        });
        recyclerView_ich_photo.setAdapter(ich_photoAdpter);

    }


    /**
     * The entry grid is built locally and has fixed content, so it is not refreshed by network
     * requests.
     */
    private void initImageEntryList() {
        recyclerViewTitle.setLayoutManager(new GridLayoutManager(getContext(), 3));
        Fragment_Main_TitleAdapter adapter = new Fragment_Main_TitleAdapter(getContext());

        adapter.refreshDatas(getImageEntryList());
        recyclerViewTitle.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                LocalMainImageEntry imageEntry = (LocalMainImageEntry) data;
                // Each entry carries its own target class, so the click needs no switch on
                // position.
                mActivity.openActivity(imageEntry.targetActivity);
            }
        });

    }

    /**
     * List order sets grid order: six entries in three columns make two rows, and a new entry only
     * needs its icon, title and target activity.
     */
    private List<LocalMainImageEntry> getImageEntryList() {
        List<LocalMainImageEntry> imageEntries = new ArrayList<>();

        LocalMainImageEntry imageEntry_join = new LocalMainImageEntry();
        imageEntry_join.imageResId = R.mipmap.main_title_join;
        imageEntry_join.title = getString(R.string.main_feiyi_join);
        imageEntry_join.targetActivity = JoinICHActivity.class;
        imageEntries.add(imageEntry_join);

        LocalMainImageEntry imageEntry = new LocalMainImageEntry();
        imageEntry.imageResId = R.mipmap.main_title_new;
        imageEntry.title = getString(R.string.main_feiyi_new);
        imageEntry.targetActivity = NewsListActivity.class;
        imageEntries.add(imageEntry);

        LocalMainImageEntry entry_campaign = new LocalMainImageEntry();
        entry_campaign.imageResId = R.mipmap.main_title_activity;
        entry_campaign.title = getString(R.string.play_title_one);
        entry_campaign.targetActivity = CampaignListActivity.class;
        imageEntries.add(entry_campaign);

        LocalMainImageEntry entry_feiyiguan = new LocalMainImageEntry();
        entry_feiyiguan.imageResId = R.mipmap.main_title_feiyiguan;
        entry_feiyiguan.title = getString(R.string.play_title_two);
        entry_feiyiguan.targetActivity = ICHMuseumActivity.class;
        imageEntries.add(entry_feiyiguan);

        LocalMainImageEntry entry_chuanxisuo = new LocalMainImageEntry();
        entry_chuanxisuo.imageResId = R.mipmap.main_title_chuanxisuo;
        entry_chuanxisuo.title = getString(R.string.play_title_three);
        entry_chuanxisuo.targetActivity = ICHSeminarActivity.class;
        imageEntries.add(entry_chuanxisuo);

        LocalMainImageEntry entry_food = new LocalMainImageEntry();
        entry_food.imageResId = R.mipmap.main_title_food;
        entry_food.title = getString(R.string.main_feiyi_food);
        entry_food.targetActivity = ICHFoodActivity.class;
        imageEntries.add(entry_food);


        return imageEntries;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the first load directly; onRefresh does not use its argument, so null is
        // accepted.
        onRefresh(null);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Indexes the list stored by the last successful home request, the same list
                // handed to the banner.
                ImageModel model = bannerModels.get(position);
                // nehType "2" posts a plain, non-sticky tab event instead of opening an activity.
                if ("2".equals(model.nehType)) {
                    EventBus.getDefault().post(new MessageHomeTabEvent(3));
                } else {
                    // A null class means no target is known for this favourType and type pair, and
                    // the click does nothing.
                    Class class_ = TranClassUtils.tranClassActiy(model.favourType, model.type);
                    if (class_ != null) {
                        MessageEvent messageEvent = new MessageEvent(model.toString());
                        EventBus.getDefault().postSticky(messageEvent);
                        mActivity.openActivity(class_);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getMainData();
    }

    /**
     * Replaced on each successful "index" response and read by the banner click listener.
     */
    List<ImageModel> bannerModels;

    private void initProjectVp() {
        pagerAdapter = new ICH_Project_VpAdapter(mActivity);
        viewPager_project.setAdapter(pagerAdapter);
        // Swipe paging is turned off, so pages change only through the last and next buttons.
        viewPager_project.setScrollable(false);
        viewPager_project.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page hides last and the final page hides next; pages in between show
                // both.
                if (position == 0) {
                    showNextLastImage(true, false);
                } else if (position == pagerAdapter.getCount() - 1) {
                    showNextLastImage(false, true);
                } else {
                    showNextLastImage(true, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        int width = CommonUtil.getScreenWidth(mActivity);
        int paddingWPx = CommonUtil.dip2px(mActivity, 5);
        int margin = CommonUtil.dip2px(mActivity, 10);
        int tandbottom = CommonUtil.dip2px(mActivity, 14);
        int textHeight = CommonUtil.dip2px(mActivity, 13);


        // Example at 1080px width and density 3: (1080-30)/(756/384) = 533.3 for the image, plus
        // 42 + 150 + 117 gives a height of 842px.
        float containerHeight = (width - paddingWPx * 2) / essence_img_bl + tandbottom + margin * 5 + textHeight * 3;

        // The cast requires feiyi_essence to sit in a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) feiyi_essence.getLayoutParams();
        lp.height = (int) containerHeight;
        feiyi_essence.setLayoutParams(lp);
    }

    private void notifyVpProjectData(ArrayList<ImageModel> ls) {
        // A null or empty list leaves the current pages and button state unchanged.
        if (ls != null && ls.size() > 0) {
            pagerAdapter.addListData(ls);
            // With a single page both buttons are hidden; otherwise the current item picks the
            // buttons as in onPageSelected.
            if (pagerAdapter.getCount() > 1) {
                if (viewPager_project.getCurrentItem() == 0) {
                    showNextLastImage(true, false);
                } else if (viewPager_project.getCurrentItem() == pagerAdapter.getCount() - 1) {
                    showNextLastImage(false, true);
                } else {
                    showNextLastImage(true, true);
                }
            } else {
                showNextLastImage(false, false);
            }
        }
    }

    /**
     * Hidden buttons use GONE, so they take no space in the layout.
     */
    private void showNextLastImage(boolean show_next, boolean show_last) {
        if (show_next) {
            iv_next.setVisibility(View.VISIBLE);
        } else {
            iv_next.setVisibility(View.GONE);
        }
        if (show_last) {
            iv_last.setVisibility(View.VISIBLE);
        } else {
            iv_last.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onHidden() {
        super.onHidden();
        onPauseViewFlipper();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        onReStartViewFlipper();
    }

    private void getMainData() {
        // The whole home screen comes from this one response, so a new section needs a getter on
        // MainBean and an adapter call here.
        new ApiRequest().post(DataInterface.IP_HOST + "index", new ApiResponseHandlerImpl<MainBean>(mActivity, false) {
            @Override
            public void onStart() {
                super.onStart();
                // The flipper is paused before its views may be replaced in onSuccess.
                onPauseViewFlipper();
            }

            @Override
            public void onSuccess(MainBean bean) {
                super.onSuccess(bean);
                MLog.d("onSuccess", bean.toString());
                // Stored before the banner gets the same list, so click positions match what the
                // banner shows.
                bannerModels = bean.getHomepageLbtList();
                BannerUtils.setBanner(banner, bannerModels);
                updataViewFlipper(bean.getHomepageFyttList());
                ich_tuijianAdpter.refreshDatas(bean.getHomepageWntjList());
                ich_liveAdpter.refreshDatas(bean.getHomepageSdfyList());
                ich_personAdpter.refreshDatas(bean.getHomepageFycrList());
                ich_photoAdpter.refreshDatas(bean.getHomepageFyxcList());
                notifyVpProjectData(bean.getHomepageFyjcList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-down animation and restarts the flipper that was paused in
                // onStart.
                smartRefreshLayout.finishRefresh();
                onReStartViewFlipper();
            }
        });
    }

    private void getPhotoData() {
        // Uses the same MainBean type but reads only the photo list from it.
        new ApiRequest().post(DataInterface.IP_HOST + "getHomepageFyxcList", new ApiResponseHandlerImpl<MainBean>(mActivity, false) {
            @Override
            public void onStart() {
                super.onStart();
                // Disabling the button blocks a second request while one is running.
                ll_change.setClickable(false);
            }

            @Override
            public void onSuccess(MainBean bean) {
                super.onSuccess(bean);
                MLog.d("onSuccess", bean.toString());
                ich_photoAdpter.refreshDatas(bean.getHomepageFyxcList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ll_change.setClickable(true);
            }
        });
    }

    private void onPauseViewFlipper() {
        // Stopping is skipped when the flipper is not already running.
        if (viewFlipper.isFlipping()) {
            viewFlipper.stopFlipping();
        }
    }

    private void onReStartViewFlipper() {
        // Called unconditionally, after requests finish and when the fragment is shown.
        viewFlipper.startFlipping();
    }

    private void updataViewFlipper(List<ImageModel> modelList) {
        // A null or empty list keeps the previous headlines.
        if (modelList != null && modelList.size() > 0) {
            // Old headline views are removed so each response replaces the list rather than adding
            // to it.
            viewFlipper.removeAllViewsInLayout();
            for (final ImageModel model : modelList) {
                // Inflated without a parent; addView below attaches it to the flipper.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.item_vf_news, null);

                ImageView imageIv = view.findViewById(R.id.item_vf_news_iv);
                TextView titleTv = view.findViewById(R.id.item_vf_news_tv);

                GlideBaseUtils.glideBase(mActivity, model.imgUrl, imageIv, true, true, 5);
                titleTv.setText(model.title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is final so this listener can capture it; each headline passes
                        // its own model to the detail screen.
                        MessageEvent messageEvent = new MessageEvent(model.toString());
                        EventBus.getDefault().postSticky(messageEvent);
                        mActivity.openActivity(AppProjectDetailActivity.class);
                    }
                });
                viewFlipper.addView(view);
            }
        }
    }
}
