/*
 * Robolectric tests of the search screen against the ApiServer rule's local server, covering
 * keyword search with paging, related words, search history, hotwords and each row's buttons.
 * Paging is driven by selecting the last row and laying the list out, as a scroll would. Each test
 * starts the screen with a keyword extra, or none, and waits with Await for replies.
 */
package com.tormevex.tbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.base.ETApplication;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class QueryBookActivityTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    /** The title each row shows (a list's load-more footer left out). */
    static List<String> shown(AdapterView<?> view) {
        // A ListView's count includes its load-more footer: 4 books and a footer count 5, leaving
        // 4 rows.
        int rows = view.getCount() - (view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            // Views are taken straight from the adapter, so no layout pass is needed.
            View row = view.getAdapter().getView(i, null, view);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Whether the list still pages: its load-more footer shows. */
    static boolean paging(ListView list) {
        // Position count - 1 is the footer, after the rows.
        return list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility() == View.VISIBLE;
    }

    /** Waits for the first page, then scrolls to the last row as a user does until paging ends. */
    static List<String> scrollToTheEnd(ListView list) {
        Await.until(() -> !shown(list).isEmpty());
        // Each poll selects the last row and lays the list out, which reaches the end and asks for
        // the next page; the wait ends once the footer hides.
        Await.until(() -> {
            list.setSelection(list.getCount() - 2); // the last row; the footer follows
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return !paging(list);
        });
        return shown(list);
    }

    private static QueryBookActivity open(String keyword) {
        Intent intent = new Intent(ETApplication.getInstance(), QueryBookActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(QueryBookActivity.class, intent).setup().get();
    }

    @Test
    public void aKeywordFindsItsBooksPagesOnScrollAndOpensTheDetail() {
        QueryBookActivity activity = open("玄幻");
        ListView list = activity.findViewById(R.id.xListView);
        assertEquals(Arrays.asList("青云问道录", "星河剑歌", "灵狐传", "药谷长歌"), scrollToTheEnd(list));
        // The loading dialog has been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Position 3, the fourth book, opens its detail with id 4 and its title.
        list.performItemClick(null, 3, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4L, detail.getLongExtra("bookId", 0));
        assertEquals("药谷长歌", detail.getStringExtra("bookTitle"));
    }

    @Test
    public void theBoxRelatedWordsAndHistorySearchAndHistoryIsNewestFirstUntilCleared() {
        QueryBookActivity activity = open(null);
        // With no keyword in the box, the button only shows a toast.
        activity.findViewById(R.id.queryBtn).performClick();
        assertEquals("请输入搜索关键值", ShadowToast.getTextOfLatestToast());

        EditText box = activity.findViewById(R.id.queryText);
        GridView relative = activity.findViewById(R.id.relativeList);
        GridView history = activity.findViewById(R.id.historyList);
        ListView list = activity.findViewById(R.id.xListView);
        box.setText("晚");
        // Typing a fragment shows the related-words grid once its reply arrives.
        Await.until(() -> relative.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("苏晚晴", "晚风与你"), shown(relative));
        // Choosing the second word searches it.
        relative.performItemClick(null, 1, 0);
        Await.until(() -> shown(list).equals(Arrays.asList("晚风与你")));

        box.setText("林远舟");
        // The enter key also searches, and the related words are hidden.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Await.until(() -> shown(list).equals(Arrays.asList("青云问道录", "星河剑歌")));
        assertEquals(View.GONE, relative.getVisibility());

        // An empty box shows the history, newest first; the author name was searched last.
        box.setText("");
        assertEquals(Arrays.asList("林远舟", "晚风与你"), shown(history));
        // Searching the older entry again moves it to the front.
        history.performItemClick(null, 1, 0);
        Await.until(() -> shown(list).equals(Arrays.asList("晚风与你")));
        box.setText("");
        assertEquals(Arrays.asList("晚风与你", "林远舟"), shown(history));

        activity.findViewById(R.id.clearBtn).performClick();
        // A new screen still shows no history, so clearing reaches storage and not just the grid.
        assertEquals(0, open(null).<GridView>findViewById(R.id.historyList).getCount());
    }

    @Test
    public void hotwordsShowFromTheCacheThenFreshAndSearch() {
        // A cached hotword reply goes into the preferences, and the API is moved to local port 1
        // with no server, so the first screen can only show the cached word.
        SuperDataMan.savePref("novelbook_hotwords", "{\"datas\":[{\"name\":\"旧词\"}]}");
        String apiUrl = SuperDataMan.getPref("api_url", "");
        SuperDataMan.savePref("api_url", "http://localhost:1/api?");
        assertEquals(Arrays.asList("旧词"), shown(open(null).<GridView>findViewById(R.id.topicList)));

        // With the API back, the fresh reply replaces the cached word with 11 hotwords.
        SuperDataMan.savePref("api_url", apiUrl);
        QueryBookActivity activity = open(null);
        GridView hotwords = activity.findViewById(R.id.topicList);
        Await.until(() -> shown(hotwords).size() == 11);
        assertEquals("药谷长歌", shown(hotwords).get(0));
        // Tapping a hotword searches it.
        hotwords.performItemClick(null, 0, 0);
        ListView list = activity.findViewById(R.id.xListView);
        Await.until(() -> shown(list).equals(Arrays.asList("药谷长歌")));
    }

    @Test
    public void aRowsSaveButtonTogglesTheShelfAndItsTypeButtonOpensTheTypeList() {
        QueryBookActivity activity = open("灵狐传");
        ListView list = activity.findViewById(R.id.xListView);
        Await.until(() -> !shown(list).isEmpty());
        View row = list.getAdapter().getView(0, null, list);
        ImageView save = row.findViewById(R.id.saveBtn);
        // The save button toggles the book on and off the shelf and switches its drawable each
        // time.
        save.performClick();
        assertTrue(BookHSQLDataMan.getDbDataManager().isExistBook(3L));
        assertEquals(R.drawable.rbook_save, shadowOf(save.getDrawable()).getCreatedFromResId());
        save.performClick();
        assertFalse(BookHSQLDataMan.getDbDataManager().isExistBook(3L));
        assertEquals(R.drawable.rbook_save_no, shadowOf(save.getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.typeBtn).performClick();
        Intent typeList = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryTypeBookActivity.class.getName(), typeList.getComponent().getClassName());
        // The type button opens the type list with the book's types joined by commas.
        assertEquals("修真,言情", typeList.getStringExtra("type"));
    }
}
