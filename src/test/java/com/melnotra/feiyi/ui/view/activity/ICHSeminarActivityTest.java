/*
 * Tests the training-school list: five schools a page, searched by keyword on the IME search
 * action, filtered by an area returned from SelectAreaActivity, and opening MuseumDetailActivity
 * in its school form. The shown and search helpers read titles straight from the adapter, so
 * checks compare whole ordered lists. Both helpers need the seminar and list fields, which the
 * test sets first.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.model.Museum;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Training schools, paged, searched by keyword and filtered by area, open their detail. */
public class ICHSeminarActivityTest extends AppTestBase {

    /**
     * Set at the start of the test; shown and search read these two fields.
     */
    private ICHSeminarActivity seminar;
    private RecyclerView list;

    private List<String> shown() {
        // Counts data rows with getListDataCount rather than the adapter's item count, and casts
        // each row to Museum to read its title in adapter order.
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getListDataCount(); i++) out.add(((Museum) adapter.getItemByIndex(i)).title);
        return out;
    }

    private void search(String keyword, String... expected) {
        EditText box = seminar.findViewById(R.id.mSearchEditText);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the titles equal expected, in order; with no expected titles, it waits for
        // an empty list.
        waitFor(() -> shown().equals(List.of(expected)));
    }

    @Test
    public void schoolsPageSearchFilterByAreaAndOpenDetail() {
        seminar = start(ICHSeminarActivity.class, new Intent(QXApplication.getContext(), ICHSeminarActivity.class));
        list = seminar.findViewById(R.id.activity_ichseminar_rylv);
        waitFor(() -> shown().size() == 5);
        assertEquals("剪纸传习所", shown().get(0));
        // onLoadMore is called directly with null instead of a drag. The second call finds nothing
        // more, and its toast is read at once, with no wait.
        seminar.onLoadMore(null);
        waitFor(() -> shown().size() == 6);
        seminar.onLoadMore(null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        search("没有这所学校");
        // Two schools match the keyword, in this order.
        search("传习所", "剪纸传习所", "丝弦传习所");

        // The area comes back from SelectAreaActivity; the keyword still applies with it.
        TextView area = seminar.findViewById(R.id.mAreaTextView);
        area.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(seminar).getNextStartedActivityForResult();
        assertEquals(SelectAreaActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectAreaActivity select = start(SelectAreaActivity.class, pick.intent);
        RecyclerView areas = select.findViewById(R.id.recycler);
        waitFor(() -> areas.getAdapter() != null && areas.getChildCount() == 5);
        // Picks row 1 of the area picker, which then sets RESULT_OK with the chosen area.
        areas.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(seminar).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Only one school matches both the kept keyword and the chosen area.
        waitFor(() -> shown().equals(List.of("丝弦传习所")));
        assertEquals("石家庄市", area.getText().toString());
        // Clearing the box reloads without a keyword, still in the chosen area.
        ((EditText) seminar.findViewById(R.id.mSearchEditText)).setText("");
        // Empty text reloads with the area alone, without a search action, bringing back a second
        // school of that area.
        waitFor(() -> shown().equals(List.of("丝弦传习所", "面塑工作室")));

        // A tapped school opens MuseumDetailActivity, which shows it as a training school.
        tapItem(list, 1);
        Intent next = shadowOf(seminar).getNextStartedActivity();
        assertEquals(MuseumDetailActivity.class.getName(), next.getComponent().getClassName());
        MuseumDetailActivity detail = start(MuseumDetailActivity.class, next);
        TextView title = detail.findViewById(R.id.act_title);
        waitFor(() -> "面塑工作室".equals(title.getText().toString()));
        // match_key shows the seminar label, so the shared detail screen presents this item as a
        // school rather than a museum.
        assertEquals(detail.getString(R.string.seminar_info), text(detail, R.id.match_key));
        assertEquals("石家庄市新华区", text(detail, R.id.act_map));
        detail.findViewById(R.id.act_map).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the URL with the school's coordinates, and its address as a
        // separate extra.
        assertEquals(server.root() + "/map?latitude=38.070&longitude=114.450", map.getStringExtra(AppMapActivity.KEY_MAP_URL));
        assertEquals("石家庄市新华区", map.getStringExtra(AppMapActivity.KEY_MAP_ADDRESS_NAME));
    }
}
