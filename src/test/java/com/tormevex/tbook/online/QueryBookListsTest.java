/*
 * Drives the category, type and special-type book list screens end to end against the ApiServer
 * rule. Fresh resets state for each test. The helper listed opens a screen with the extras
 * BookForwardHelper passes and waits for the first rows. It then swaps the saved api_url for one
 * that cannot answer, so one load-more fails, restores the pref, and pages to the end through
 * QueryBookActivityTest.scrollToTheEnd. Last, it checks that a row tap and the query and download
 * buttons each start the expected activity, and returns the collected titles for the test to
 * compare.
 */
package com.tormevex.tbook.online;

import static com.tormevex.tbook.online.QueryBookActivityTest.scrollToTheEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.base.ETApplication;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.tbook.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The category, type and special-type lists. */
@RunWith(RobolectricTestRunner.class)
public class QueryBookListsTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    /**
     * Opens the list as BookForwardHelper does, fails one load-more, pages it to the end, taps its first book and
     * its buttons.
     */
    private List<String> listed(Class<? extends Activity> screen, String type) {
        // The showType extra becomes the banner title, which the next assertion checks.
        Intent intent = new Intent(ETApplication.getInstance(), screen).putExtra("type", type).putExtra("showType", "榜单");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals("榜单", ((TextView) activity.findViewById(R.id.bannerTitle)).getText().toString());
        ListView list = activity.findViewById(R.id.xListView);
        Await.until(() -> !QueryBookActivityTest.shown(list).isEmpty());
        // The real api_url is kept so it can be put back after the forced failure; otherwise the
        // paging below would fail too.
        String apiUrl = SuperDataMan.getPref("api_url", null);
        SuperDataMan.savePref("api_url", "http://localhost:1/api?");
        // The last adapter position is the footer row; building its view and clicking it asks for
        // the next page.
        TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        // The footer's text returning to this label marks the failed load as settled.
        Await.until(() -> "查看更多".contentEquals(footer.getText()));
        SuperDataMan.savePref("api_url", apiUrl);
        List<String> titles = scrollToTheEnd(list);

        // Tapping position 0 must open the detail screen for the first collected title.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(titles.get(0), detail.getStringExtra("bookTitle"));
        activity.findViewById(R.id.queryBtn).performClick();
        assertEquals(QueryBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.downloadBtn).performClick();
        assertEquals(DownloadBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return titles;
    }

    @Test
    public void eachListShowsItsBooksPageByPageUntilTheEnd() {
        assertEquals(Arrays.asList("青云问道录", "星河剑歌", "灵狐传", "药谷长歌"), listed(QueryCategoryBookActivity.class, "玄幻"));
        // Paging past the last page of the first list leaves this toast.
        assertEquals("没有书籍啦", ShadowToast.getTextOfLatestToast());
        // The type screen takes a comma-joined list of types and yields one title more than the
        // category screen.
        assertEquals(Arrays.asList("青云问道录", "星河剑歌", "灵狐传", "药谷长歌", "霓虹追光者"),
                listed(QueryTypeBookActivity.class, "修真,热血"));
        assertEquals(Arrays.asList("青云问道录", "星河剑歌", "霓虹追光者", "大宁权臣"), listed(QuerySpecialTypeBookActivity.class, "热门"));
    }
}
