/*
 * Shows one food item's detail page. initView registers with EventBus and builds a state layout
 * whose content view holds a picture banner, a picture counter and a vertical list. The sticky
 * MessageEvent supplies the detail id and favour type, which drive the detail request and the
 * collection and like icons. The reply fills the banner and a list that starts with the detail
 * model, followed by its restaurants or one Empty placeholder. Tapping a restaurant passes it on
 * as a sticky event and opens RestaurantDetailActivity, and the share button builds a share panel
 * from the loaded model.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.FoodDetailAdapter;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.Empty;
import com.melnotra.feiyi.ui.model.FoodDetail;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.customer.BaseViewStateLayout;
import com.melnotra.feiyi.utils.AppCollectionOrFabulousUtils;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.umeng.socialize.ShareAction;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//				饮食类详情

@ContentView(R.layout.activity_food_detail)
public class FoodDetailActivity extends BaseActivity {

    /**
     * These two ids serve both as the state layout's empty view and as the Empty list item shown
     * when the detail has no restaurants.
     */
    int resStrId = R.string.empty_food;
    int resDrawId = R.mipmap.empty_data;

    @ViewInject(R.id.linear)
    LinearLayout linear;
    /**
     * obtionView assigns recycler, act_banner and img_num, so all three stay null until the state
     * layout inflates its content view.
     */
    BaseViewStateLayout baseView;
    RecyclerView recycler;
    Banner act_banner;
    TextView img_num;

    /**
     * Null until the detail reply is parsed; shareHtml checks it, so sharing before the reply does
     * nothing.
     */
    FoodDetail model;
    /**
     * Reused across reloads: emptied if it already holds pictures, otherwise replaced by a new
     * list.
     */
    private List<ImageModel> imgs;
    String detailId;
    String favourType;

    @ViewInject(R.id.collection)
    TextView collection;
    @ViewInject(R.id.fabulous)
    TextView fabulous;

    /**
     * Kept in a field so onConfigurationChanged can close an open share panel.
     */
    ShareAction mShareAction;

    @Override
    protected void setEvent() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        //在初始化的时候注册事件总线
        EventBus.getDefault().register(this);

        baseView = new BaseViewStateLayout(QXApplication.getContext(), resStrId, resDrawId) {

            @Override
            public View obtionView() {
                // The content view is inflated with the application context rather than this
                // activity.
                View view = View.inflate(QXApplication.getContext(), R.layout.activity_food_detail_content_view, null);
                recycler = view.findViewById(R.id.recycler);
                act_banner = view.findViewById(R.id.act_banner);
                img_num = view.findViewById(R.id.img_num);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(linearLayoutManager);
                // With nested scrolling off, the list passes scrolling to its parent instead of
                // scrolling on its own.
                recycler.setNestedScrollingEnabled(false);
                return view;
            }

            @Override
            public Object obtionData() {
                return null;
            }
        };
        LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.addView(baseView, layParams1);
    }

    /**
     * Sticky delivery means a MessageEvent posted before this activity existed still arrives; msg
     * is JSON parsed as a Museum for its detailId and favourType.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent event) {
        Museum museum = JsonUtil.requestJSONClazz(event.msg, Museum.class);
        detailId = museum.detailId;
        favourType = museum.favourType;
        // Network work starts only here, once detailId and favourType are known.
        initNetData();
        //当获取到事件消息时取消事件的注册
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering matters because this activity later posts its own sticky MessageEvent
            // for the restaurant page; staying registered would feed that event back here and
            // reload this page with a restaurant's ids.
            EventBus.getDefault().unregister(this);
        }
    }

    private void initNetData() {
        getNetWork(detailId);
        // Runs right after the detail request so the collection and like icons reflect the same
        // detailId; normal images are passed before selected ones here.
        AppHtlmUtils.setCollecFabulous(this, detailId, favourType, collection, fabulous, R.mipmap.collection_normal, R.mipmap.collection_select, R.mipmap.fabulous_normal, R.mipmap.fabulous_select);
    }

    private void getNetWork(String getId) {
        // mapKeys is the shared request map, so this put replaces any earlier DETAIL_ID.
        mapKeys.put(AppHttpKey.DETAIL_ID, getId);
        AppHtlmUtils.showLoadGet(this, "tongueTip/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String jsonResult) {
                if (isSucess) {
                    boolean status = JsonUtil.isStatus(jsonResult);
                    // A reply can arrive yet carry a failing status; that case shows the server's
                    // message and the empty state, while a transport failure shows the error
                    // state.
                    if (status) {
                        // The detail sits under the tongueTipDetail key of the reply.
                        model = JsonUtil.jsonDefaluTranClazz(jsonResult, "tongueTipDetail", FoodDetail.class);
                        setDataDetails();
                    } else {
                        String string = JsonUtil.errorMsg(jsonResult);
                        showShort(string);
                        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                        baseView.stateView();
                    }
                } else {
                    showShort(R.string.service_error);
                    baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                    baseView.stateView();
                }
            }
        });
    }

    private void setDataDetails() {
        // A reply that parses to no detail gets the empty state, and the banner and list are left
        // untouched.
        if (model == null) {
            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
            baseView.stateView();
            return;
        }
        List<ImageModel> pictureList = model.pictureList;
        // The banner is set up only when there are pictures; otherwise the default image is shown
        // and the counter is hidden.
        if (isRequestList(pictureList)) {
            if (isRequestList(imgs)) {
                imgs.clear();
            } else {
                imgs = new ArrayList<>();
            }
            imgs.addAll(pictureList);
            BannerUtils.initBanner(act_banner, true);
            BannerUtils.setBanner(act_banner, imgs);
            img_num.setText(setAttributeText(model.imgNum));
        } else {
            act_banner.setBackgroundResource(R.mipmap.img_h_defalut);
            img_num.setVisibility(View.GONE);
        }

        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
        baseView.stateView();
        // Raw list mixing types: position 0 is the detail, then restaurants, e.g. 3 restaurants
        // give 4 rows and none gives the detail plus one Empty row.
        List models = new ArrayList();
        models.add(model);
        List<BaseModel> restaurantList = model.restaurantList;
        if (isRequestList(restaurantList)) {
            models.addAll(restaurantList);
        } else {
            Empty empty = new Empty(resStrId, resDrawId);
            models.add(empty);
        }

        FoodDetailAdapter adapter = new FoodDetailAdapter(QXApplication.getContext(), models);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The position indexes the same list given to the adapter, and only BaseModel rows
                // open a restaurant page.
                Object o = models.get(position);
                if (o instanceof BaseModel) {
                    //餐饮详情
                    BaseModel food = (BaseModel) o;
                    MessageEvent msgEvent = new MessageEvent(JsonUtil.serialize(food));
                    // Posted sticky so RestaurantDetailActivity can still receive it after it
                    // starts and registers.
                    EventBus.getDefault().postSticky(msgEvent);
                    openActivity(RestaurantDetailActivity.class);

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recycler.setAdapter(adapter);
    }

    /**
     * xUtils routes clicks on these four ids to this method.
     */
    @Event(value = {R.id.back, R.id.collection, R.id.fabulous, R.id.shard})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collection:
                // Selected images come before normal ones here, the reverse of the order in
                // setCollecFabulous.
                AppCollectionOrFabulousUtils.appCollectionUtil(this, detailId, favourType, R.mipmap.collection_select, R.mipmap.collection_normal, 6, collection);
                break;
            case R.id.fabulous:
                AppCollectionOrFabulousUtils.appFabulousUtil(this, detailId, favourType, R.mipmap.fabulous_select, R.mipmap.fabulous_normal, 6, fabulous, false, false, null);
                break;
            case R.id.shard:
                shareHtml();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mShareAction is null until the first share, and an open panel is closed when the
        // configuration changes.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    private void shareHtml() {
        // Without a loaded detail there is nothing to share, so the tap is ignored.
        if (model != null) {
            List<ImageModel> pictureList = model.pictureList;
            // The first picture serves as the share thumbnail; with no pictures null is passed.
            String imgUrl = isRequestList(pictureList) ? pictureList.get(0).imgUrl : null;
            mShareAction = ShareOtherUtils.shareTool(this, model.detailUrl, model.title, model.content, imgUrl);
            mShareAction.open();
        }
    }

    @Override
    protected void initData() {
    }

}
