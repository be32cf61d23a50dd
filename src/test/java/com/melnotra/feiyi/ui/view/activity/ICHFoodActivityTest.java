/*
 * Walks through the food screens. The dish grid loads five items, and dragging the spring view up
 * loads a second page holding the one item left. A dish detail lists its restaurants below a
 * header row, and a restaurant detail links to the map screen with its coordinates in the URL.
 * Each hop reads the next started intent from the Robolectric shadow and starts that activity by
 * hand, because Robolectric only records the intent. The last test opens a restaurant from a
 * sticky event, finds that collecting needs a login, and checks that a reopened screen shows the
 * collected state.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The food grid, a dish with its restaurants, a restaurant with its map link. */
public class ICHFoodActivityTest extends AppTestBase {

    /**
     * Counts banner pages through the ViewPager the Banner holds as its child 0, so it depends on
     * that internal layout of the Banner view.
     */
    private static int bannerImages(Activity screen) {
        return ((ViewPager) ((Banner) screen.findViewById(R.id.act_banner)).getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void dishesPageDishShowsRestaurantsAndRestaurantLeadsToMap() {
        ICHFoodActivity food = start(ICHFoodActivity.class, new Intent(QXApplication.getContext(), ICHFoodActivity.class));
        RecyclerView grid = food.findViewById(R.id.recycler);
        // The null check comes first because the adapter is attached asynchronously, and the
        // short-circuit keeps getItemCount from running on null.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        assertEquals("驴肉火烧", rowTitle(grid, 0));
        // A drag of -1500 pulls up far enough to load the next page. The count going from 5 to 6
        // shows that page two holds one dish.
        drag(food.findViewById(R.id.springview), -1500);
        waitFor(() -> grid.getAdapter().getItemCount() == 6);

        tapItem(grid, 0);
        // Robolectric records the intent without launching the activity, so the test starts
        // FoodDetailActivity itself with the captured intent.
        Intent next = shadowOf(food).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), next.getComponent().getClassName());
        FoodDetailActivity dish = start(FoodDetailActivity.class, next);
        waitFor(() -> dish.findViewById(R.id.recycler) != null && ((RecyclerView) dish.findViewById(R.id.recycler)).getAdapter() != null);
        RecyclerView rows = layOut(dish.findViewById(R.id.recycler), 0);
        // Three rows: the dish header at index 0, and the restaurant row at index 2, whose title
        // and phone are read below.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("驴肉火烧", text(rows.getChildAt(0), R.id.act_title));
        assertEquals("古城食府", text(rows.getChildAt(2), R.id.item_title));
        assertEquals("电话：0312-30000302", text(rows.getChildAt(2), R.id.item_phone));
        // The dish banner and its img_num counter both report the same two images.
        assertEquals(2, bannerImages(dish));
        assertEquals("2", text(dish, R.id.img_num));

        // Clicking the restaurant row is what starts RestaurantDetailActivity for that restaurant.
        rows.getChildAt(2).performClick();
        next = shadowOf(dish).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), next.getComponent().getClassName());
        RestaurantDetailActivity shop = start(RestaurantDetailActivity.class, next);
        TextView title = shop.findViewById(R.id.act_title);
        waitFor(() -> "古城食府".equals(title.getText().toString()));
        assertEquals("营业时间：11:00-22:00", text(shop, R.id.act_time));
        assertEquals("地址：保定市竞秀区", text(shop, R.id.act_map));
        assertEquals(2, bannerImages(shop));
        shop.findViewById(R.id.act_map).performClick();
        Intent map = shadowOf(shop).getNextStartedActivity();
        assertEquals(AppMapActivity.class.getName(), map.getComponent().getClassName());
        // The map URL is the server root plus /map with the restaurant's latitude and longitude as
        // query parameters.
        assertEquals(server.root() + "/map?latitude=38.880&longitude=115.450", map.getStringExtra(AppMapActivity.KEY_MAP_URL));
    }

    @Test
    public void pagingEndsWithNoticeRefreshStartsOverAndDishWithoutRestaurantsSaysSo() {
        ICHFoodActivity food = start(ICHFoodActivity.class, new Intent(QXApplication.getContext(), ICHFoodActivity.class));
        RecyclerView grid = food.findViewById(R.id.recycler);
        ViewGroup spring = food.findViewById(R.id.springview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        drag(spring, -1500);
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        drag(spring, -1500);
        // A third pull gets no new dishes, so the screen shows the no-more-data toast and keeps
        // all six rows.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, grid.getAdapter().getItemCount());
        // A positive drag pulls down to refresh. This reloads from the first page and drops the
        // list back to five rows.
        drag(spring, 1500);
        waitFor(() -> grid.getAdapter().getItemCount() == 5);

        // Item 3 of the refreshed first page is a dish with no restaurants.
        tapItem(grid, 3);
        FoodDetailActivity dish = start(FoodDetailActivity.class, shadowOf(food).getNextStartedActivity());
        waitFor(() -> dish.findViewById(R.id.recycler) != null && ((RecyclerView) dish.findViewById(R.id.recycler)).getAdapter() != null);
        RecyclerView rows = layOut(dish.findViewById(R.id.recycler), 0);
        assertEquals("饶阳金针菇宴", text(rows.getChildAt(0), R.id.act_title));
        assertEquals(2, rows.getAdapter().getItemCount());
        // Such a dish gets a placeholder row at index 1 instead of restaurant rows, and tapping it
        // starts nothing.
        assertEquals("暂无相关餐厅", text(rows.getChildAt(1), R.id.center_text_view));
        rows.getChildAt(1).performClick();
        assertNull(shadowOf(dish).getNextStartedActivity());
    }

    @Test
    public void collectingARestaurantAsksForLoginThenIsShownOnReturn() {
        BaseModel r1 = new BaseModel();
        r1.detailId = "r1";
        r1.favourType = "MODEL_RESTAURANT";
        // Here the event carries the model serialized by JsonUtil, including favourType, rather
        // than a model's toString text.
        EventBus.getDefault().postSticky(new MessageEvent(JsonUtil.serialize(r1)));
        Intent intent = new Intent(QXApplication.getContext(), RestaurantDetailActivity.class);
        RestaurantDetailActivity shop = start(RestaurantDetailActivity.class, intent);
        waitFor(() -> "老字号火烧铺".equals(text(shop, R.id.act_title)));
        shop.findViewById(R.id.collection).performClick();
        // With nobody logged in, tapping collect starts LoginActivity instead of saving anything.
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        login("demo", "123456");
        tap(shop.findViewById(R.id.collection));
        // After login, a second tap on the same, still-open screen saves the favourite.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh instance started from the same intent must load the collected state itself,
        // since nothing carries it over from the first instance.
        RestaurantDetailActivity again = start(RestaurantDetailActivity.class, intent);
        // The collection view's tag holds the collected flag. It reads TRUE here while the
        // fabulous tag stays FALSE, so collecting does not also mark a like.
        waitFor(() -> Boolean.TRUE.equals(again.findViewById(R.id.collection).getTag()));
        assertTrue(Boolean.FALSE.equals(again.findViewById(R.id.fabulous).getTag()));
    }
}
