/*
 * Tests the museum list. It loads five museums, narrows them by keyword when the IME search action
 * fires, reloads them all when the box is cleared, and narrows them by an area returned from
 * SelectAreaActivity through the activity-result path. Robolectric does not deliver that result,
 * so each test starts the picker by hand and passes its outcome back with receiveResult. A museum
 * opened from the filtered list shows its fields, with an HTML body loaded into a WebView.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Museums with keyword search and area filter, and a museum's detail. */
public class ICHMuseumActivityTest extends AppTestBase {

    @Test
    public void searchesFiltersByAreaAndOpensAMuseum() {
        // MainFragment's and PlayFragment's museum tiles: openActivity(ICHMuseumActivity.class)
        ICHMuseumActivity a = start(ICHMuseumActivity.class, new Intent(QXApplication.getContext(), ICHMuseumActivity.class));
        RecyclerView list = a.findViewById(R.id.activity_ichmuseum_rylv);
        waitFor(() -> count(list) == 5);
        // Before any pick, the area label shows the default area string.
        assertEquals(a.getString(R.string.area), a.mAreaTextView.getText().toString());

        a.mSearchEditText.setText("剪纸");
        // Setting the text alone does not search; the query runs on the IME search action.
        a.mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(list) == 1);
        assertEquals("蔚县剪纸博物馆", rowTitle(list, 0));
        a.mSearchEditText.setText("");
        // Clearing the box reloads the full list without another search action.
        waitFor(() -> count(list) == 5);

        a.mAreaTextView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        SelectAreaActivity areas = start(SelectAreaActivity.class, pick.intent);
        RecyclerView areaList = areas.findViewById(R.id.recycler);
        waitFor(() -> count(areaList) == 5);
        tapItem(areaList, 1); // 石家庄市
        assertTrue(areas.isFinishing());
        // The picker's own result code and intent are handed back as the framework would deliver
        // them.
        shadowOf(a).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // With the area chosen, the list holds two rows and the label shows the area name.
        waitFor(() -> count(list) == 2);
        assertEquals("石家庄市", a.mAreaTextView.getText().toString());
        assertEquals("石家庄民俗馆", rowTitle(list, 1));

        MuseumDetailActivity d = openItem(list, 0);
        waitFor(() -> "河北省非遗展览馆".contentEquals(d.act_title.getText()));
        // match_key shows the museum label here, unlike the training-school mode of the same
        // screen.
        assertEquals(d.getString(R.string.museum_info), d.match_key.getText().toString());
        assertEquals("石家庄市桥西区友谊北大街", d.act_map.getText().toString());
        assertEquals("开放时间：09:00-17:00 周一闭馆", d.act_time.getText().toString());
        assertEquals("门票：免费", d.act_ticket.getText().toString());
        assertEquals("面积：8000平方米", d.act_acreage.getText().toString());
        // The body is found in the data given to loadDataWithBaseURL, so the HTML fragment is
        // loaded as page data and not as a URL.
        assertTrue(shadowOf(d.web_view).getLastLoadDataWithBaseURL().data.contains("<p>全省非遗项目集中展示。</p>"));
        // The detail's WebView is set never to allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, d.web_view.getSettings().getMixedContentMode());
    }

    @Test
    public void leavingTheAreaScreenWithoutPickingKeepsTheList() {
        ICHMuseumActivity a = start(ICHMuseumActivity.class);
        RecyclerView list = a.findViewById(R.id.activity_ichmuseum_rylv);
        waitFor(() -> count(list) == 5);
        a.mAreaTextView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        SelectAreaActivity areas = start(SelectAreaActivity.class, pick.intent);
        // Leaving through the back view finishes the picker without a pick.
        areas.findViewById(R.id.activity_ichmuseum_back).performClick();
        assertTrue(areas.isFinishing());
        // A cancelled result must leave the default area label and all five rows untouched.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, shadowOf(areas).getResultIntent());
        assertEquals(a.getString(R.string.area), a.mAreaTextView.getText().toString());
        assertEquals(5, count(list));

        a.mSearchEditText.setText("没有这个馆");
        a.mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword that matches nothing empties the list rather than keeping the old rows.
        waitFor(() -> count(list) == 0);
    }
}
