/*
 * Builds a home page with a banner, two horizontal lists (activities and practice houses) and two
 * fixed three-slot rows (museums and food), all filled from one POST response. init wires the
 * views and adapters, and initData starts the first load through onRefresh and attaches the banner
 * click handler. Each pull-to-refresh repeats the same request. The response handler fills every
 * section and keeps the lists that later clicks index into. A click on a single item posts a
 * sticky MessageEvent holding that item's string form before opening the detail activity, so the
 * event is still available when that activity registers with EventBus.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.ICH_ChaunXiAdpter;
import com.melnotra.feiyi.ui.adapter.PlayActAdpter;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.PlayMainBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.activity.CampaignDetailActivity;
import com.melnotra.feiyi.ui.view.activity.CampaignListActivity;
import com.melnotra.feiyi.ui.view.activity.FoodDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ICHFoodActivity;
import com.melnotra.feiyi.ui.view.activity.ICHMuseumActivity;
import com.melnotra.feiyi.ui.view.activity.ICHSeminarActivity;
import com.melnotra.feiyi.ui.view.activity.MuseumDetailActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.MLog;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.TranClassUtils;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.network.ApiRequest;
import com.melnotra.feiyi.utils.network.ApiResponseHandlerImpl;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_ichplay)
public class PlayFragment extends BaseFragment implements OnRefreshListener {

    @ViewInject(value = R.id.activity_ichplay_smartRefresh)
    private SmartRefreshLayout smartRefreshLayout;

    //轮播图
    @ViewInject(value = R.id.activity_ichplay_banner)
    private Banner banner;
    /**
     * Banner items from the latest successful response. The banner click handler looks up the
     * clicked position in this list, so it has to match what BannerUtils.setBanner was last given.
     */
    private List<ImageModel> bannerModels;

    //非遗活动
    @ViewInject(value = R.id.activity_ichplay_rylv_activity)
    private RecyclerView recyclerView_ich_activity;
    private PlayActAdpter activityAdpter;


    int spanCount=2;

    //非遗传习所
    @ViewInject(value = R.id.activity_ichplay_rylv_chuanxisuo)
    private RecyclerView recyclerView_ich_chuanxisuo;
    private ICH_ChaunXiAdpter chaunXiAdpter;


    //非遗馆
    @ViewInject(value = R.id.activity_ichplay_iv1_feiyiguan)
    private ImageView iv1_feiyiguan;
    @ViewInject(value = R.id.activity_ichplay_iv2_feiyiguan)
    private ImageView iv2_feiyiguan;
    @ViewInject(value = R.id.activity_ichplay_iv3_feiyiguan)
    private ImageView iv3_feiyiguan;
    @ViewInject(value = R.id.activity_ichplay_tv1_feiyiguan)
    private TextView tv1_feiyiguan;
    @ViewInject(value = R.id.activity_ichplay_tv2_feiyiguan)
    private TextView tv2_feiyiguan;
    @ViewInject(value = R.id.activity_ichplay_tv3_feiyiguan)
    private TextView tv3_feiyiguan;
    /**
     * Museum items from the last response that QXCommonUtil.isRequestList accepted. viewOnClick
     * reads indices 0 to 2 of this list to open the matching museum detail page.
     */
    private List<ImageModel> fygModels;

    //食集非遗
    @ViewInject(value = R.id.activity_ichplay_iv1_food)
    private ImageView iv1_food;
    @ViewInject(value = R.id.activity_ichplay_iv2_food)
    private ImageView iv2_food;
    @ViewInject(value = R.id.activity_ichplay_iv3_food)
    private ImageView iv3_food;

    /**
     * Food items from the last accepted response, read by index in viewOnClick in the same way as
     * fygModels.
     */
    private List<ImageModel> foodModels;

    @Override
    protected void init(View view) {
        // Prepares the banner before any data exists. Its images are supplied later by
        // BannerUtils.setBanner in getPlayData.
        BannerUtils.initBanner(banner, true);
        // A pull gesture calls back into onRefresh, which reruns the whole page request rather
        // than reloading one section.
        smartRefreshLayout.setOnRefreshListener(this);

        //非遗活动
        LinearLayoutManager layoutManager_activity = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_ich_activity.setHasFixedSize(true);
        // Nested scrolling is turned off so this horizontal list does not take part in the
        // vertical scrolling of the page around it.
        recyclerView_ich_activity.setNestedScrollingEnabled(false);
        recyclerView_ich_activity.setLayoutManager(layoutManager_activity);

        activityAdpter = new PlayActAdpter(mActivity);
        activityAdpter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {

                // The detail page receives the clicked item only as its toString output, so the
                // item class's toString decides what is passed along.
                MessageEvent messageEvent = new MessageEvent(obj.toString());
                // The event is posted sticky before openActivity so EventBus still holds it when
                // CampaignDetailActivity registers after it starts.
                EventBus.getDefault().postSticky(messageEvent);
                mActivity.openActivity(CampaignDetailActivity.class);
            }
        });
        recyclerView_ich_activity.setAdapter(activityAdpter);




        //非遗传习所
        LinearLayoutManager layoutManager_chuanxisuo = new LinearLayoutManager(mActivity);
        // Same horizontal layout as the activity list, but set through setOrientation instead of
        // the three-argument constructor.
        layoutManager_chuanxisuo.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_ich_chuanxisuo.setHasFixedSize(true);
        recyclerView_ich_chuanxisuo.setNestedScrollingEnabled(false);
        recyclerView_ich_chuanxisuo.setLayoutManager(layoutManager_chuanxisuo);

        chaunXiAdpter = new ICH_ChaunXiAdpter(mActivity);
        chaunXiAdpter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                // Same sticky-event-then-open order as the activity list, with
                // MuseumDetailActivity as the target.
                MessageEvent messageEvent = new MessageEvent(obj.toString());
                EventBus.getDefault().postSticky(messageEvent);
                mActivity.openActivity(MuseumDetailActivity.class);
            }
        });
        recyclerView_ich_chuanxisuo.setAdapter(chaunXiAdpter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load goes through the same path that pull-to-refresh uses, so both share one
        // request and one set of UI updates.
        onRefresh(null);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The clicked position indexes bannerModels as it is at click time, so a refresh
                // that has replaced the list changes which item a position maps to.
                ImageModel imageModel = bannerModels.get(position);

                // TranClassUtils picks the target activity from the item's favourType and type. A
                // null result means that combination has no page, and the click does nothing.
                Class toClass = TranClassUtils.tranClassActiy(imageModel.favourType, imageModel.type);
                if(toClass==null)
                    return;

                MessageEvent messageEvent = new MessageEvent(imageModel.toString());
                EventBus.getDefault().postSticky(messageEvent);
                mActivity.openActivity(toClass);
            }
        });
    }


    private void getPlayData() {
        ApiRequest request = new ApiRequest();
        // One POST returns every section of the page. The handler's callbacks apply the results to
        // the views.
        request.post(DataInterface.IP_HOST + "indexYwfy/getIndexYwfyDataList", new ApiResponseHandlerImpl<PlayMainBean>(mActivity, false) {
            @Override
            public void onSuccess(PlayMainBean response) {
                super.onSuccess(response);
                MLog.d("onSuccess", response.toString());

                //轮播图section
                bannerModels=response.getYwfyhomepageLbtList();
                BannerUtils.setBanner(banner, bannerModels);

                //非遗活动
                activityAdpter.refreshDatas(response.getYwfyhomepageJchdList());
                //非遗传习所
                chaunXiAdpter.refreshDatas(response.getYwfyhomepageTfcxsList());

                //食集非遗
                setFoodData(response.getYwfyhomepageSjfyList());

                //非遗馆
                setFygData(response.getYwfyhomepageTffygList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh indicator started by the pull gesture.
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Shows up to three museum slots, putting item i's image and title into slot i. All six views
     * are hidden first so leftovers from a longer earlier response disappear. For example, a
     * two-item list makes slots 1 and 2 visible and leaves slot 3 hidden. INVISIBLE rather than
     * GONE keeps each slot's space in the layout. Items after the third are ignored.
     */
    private void setFygData(List<ImageModel> modelList) {
        iv1_feiyiguan.setVisibility(View.INVISIBLE);
        iv2_feiyiguan.setVisibility(View.INVISIBLE);
        iv3_feiyiguan.setVisibility(View.INVISIBLE);
        tv1_feiyiguan.setVisibility(View.INVISIBLE);
        tv2_feiyiguan.setVisibility(View.INVISIBLE);
        tv3_feiyiguan.setVisibility(View.INVISIBLE);

        // If isRequestList rejects the list, every slot stays hidden and fygModels keeps the list
        // it had before.
        if (QXCommonUtil.isRequestList(modelList)) {
            fygModels = modelList;

            ImageModel imageModel0 = modelList.get(0);
            GlideBaseUtils.glideBaseNormal(mActivity, imageModel0.imgUrl, iv1_feiyiguan);
            iv1_feiyiguan.setVisibility(View.VISIBLE);
            tv1_feiyiguan.setVisibility(View.VISIBLE);
            tv1_feiyiguan.setText(imageModel0.title);

            int size = modelList.size();
            // The nested size checks keep each get(i) within bounds. Slot 3 is only reached when
            // slot 2 was filled, so a list of size 1 stops after slot 1.
            if (size > 1) {
                ImageModel imageModel1 = modelList.get(1);
                GlideBaseUtils.glideBaseNormal(mActivity, imageModel1.imgUrl, iv2_feiyiguan);
                iv2_feiyiguan.setVisibility(View.VISIBLE);
                tv2_feiyiguan.setVisibility(View.VISIBLE);
                tv2_feiyiguan.setText(imageModel1.title);

                if (size > 2) {
                    ImageModel imageModel2 = modelList.get(2);
                    GlideBaseUtils.glideBaseNormal(mActivity, imageModel2.imgUrl, iv3_feiyiguan);
                    iv3_feiyiguan.setVisibility(View.VISIBLE);
                    tv3_feiyiguan.setVisibility(View.VISIBLE);
                    tv3_feiyiguan.setText(imageModel2.title);
                }
            }
        }
    }

    /**
     * Same three-slot pattern as setFygData, but for food images only, with no title views.
     * glideBase1579 is given identical extra arguments for every slot.
     */
    private void setFoodData(List<ImageModel> modelList) {
        iv1_food.setVisibility(View.INVISIBLE);
        iv2_food.setVisibility(View.INVISIBLE);
        iv3_food.setVisibility(View.INVISIBLE);

        if (QXCommonUtil.isRequestList(modelList)) {
            foodModels = modelList;
            iv1_food.setVisibility(View.VISIBLE);
            GlideBaseUtils.glideBase1579(mActivity, modelList.get(0).imgUrl, iv1_food, true, true, 4);

            int size = modelList.size();
            if (size > 1) {
                iv2_food.setVisibility(View.VISIBLE);
                GlideBaseUtils.glideBase1579(mActivity, modelList.get(1).imgUrl, iv2_food, true, true, 4);

                if (size > 2) {
                    iv3_food.setVisibility(View.VISIBLE);
                    GlideBaseUtils.glideBase1579(mActivity, modelList.get(2).imgUrl, iv3_food, true, true, 4);
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The layout argument is never read, which lets initData pass null for the first load.
        getPlayData();
    }

    /**
     * xUtils sends clicks on the four section headers and the six slot images here. Headers open
     * the full list page for their section. A slot image opens the detail page for the stored item
     * at that slot's index. Each index is checked against the stored list's size, so tapping a
     * slot that no item filled does nothing.
     */
    @Event(value = {R.id.activity_ichplay_rl_activity, R.id.activity_ichplay_rl_chuanxisuo,
            R.id.activity_ichplay_rl_feiyiguan, R.id.activity_ichplay_rl_food,
            R.id.activity_ichplay_iv1_feiyiguan, R.id.activity_ichplay_iv2_feiyiguan, R.id.activity_ichplay_iv3_feiyiguan,
            R.id.activity_ichplay_iv1_food, R.id.activity_ichplay_iv2_food, R.id.activity_ichplay_iv3_food
    })
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.activity_ichplay_rl_activity:
                mActivity.openActivity(CampaignListActivity.class);
                break;
            case R.id.activity_ichplay_rl_chuanxisuo:
                // Unlike the slot images, the headers post no event and open their list pages
                // directly.
                mActivity.openActivity(ICHSeminarActivity.class);; // 非遗传习所
                break;
            case R.id.activity_ichplay_rl_feiyiguan:
                mActivity.openActivity(ICHMuseumActivity.class);// 非遗展览馆
                break;
            case R.id.activity_ichplay_rl_food:
                mActivity.openActivity(ICHFoodActivity.class); // 食集非遗

                break;

            case R.id.activity_ichplay_iv1_feiyiguan:
                if (QXCommonUtil.isRequestList(fygModels)) {
                    MessageEvent messageEvent = new MessageEvent(fygModels.get(0).toString());
                    EventBus.getDefault().postSticky(messageEvent);
                    mActivity.openActivity(MuseumDetailActivity.class);
                }
                break;
            case R.id.activity_ichplay_iv2_feiyiguan:
                if (QXCommonUtil.isRequestList(fygModels)) {
                    // Slot 2 needs at least two stored items. This mirrors the size > 1 check that
                    // made it visible in setFygData.
                    if (fygModels.size() > 1) {
                        MessageEvent messageEvent = new MessageEvent(fygModels.get(1).toString());
                        EventBus.getDefault().postSticky(messageEvent);
                        mActivity.openActivity(MuseumDetailActivity.class);
                    }
                }
                break;
            case R.id.activity_ichplay_iv3_feiyiguan:
                if (QXCommonUtil.isRequestList(fygModels)) {
                    if (fygModels.size() > 2) {
                        MessageEvent messageEvent = new MessageEvent(fygModels.get(2).toString());
                        EventBus.getDefault().postSticky(messageEvent);
                        mActivity.openActivity(MuseumDetailActivity.class);
                    }
                }
                break;
            case R.id.activity_ichplay_iv1_food:
                if (QXCommonUtil.isRequestList(foodModels)) {
                    MessageEvent messageEvent = new MessageEvent(foodModels.get(0).toString());
                    EventBus.getDefault().postSticky(messageEvent);
                    mActivity.openActivity(FoodDetailActivity.class);
                }
                break;
            case R.id.activity_ichplay_iv2_food:
                if (QXCommonUtil.isRequestList(foodModels)) {
                    if (foodModels.size() > 1) {
                        MessageEvent messageEvent = new MessageEvent(foodModels.get(1).toString());
                        EventBus.getDefault().postSticky(messageEvent);
                        mActivity.openActivity(FoodDetailActivity.class);
                    }
                }
                break;
            case R.id.activity_ichplay_iv3_food:
                if (QXCommonUtil.isRequestList(foodModels)) {
                    // Slot 3 needs at least three food items, matching the size > 2 check in
                    // setFoodData.
                    if (foodModels.size() > 2) {
                        MessageEvent messageEvent = new MessageEvent(foodModels.get(2).toString());
                        EventBus.getDefault().postSticky(messageEvent);
                        mActivity.openActivity(FoodDetailActivity.class);
                    }
                }
                break;
        }
    }
}
