/*
 * Robolectric tests of the launch screen with its mall and shelf tabs, and of the mall screen.
 * Each test runs against the local book server that the ApiServer rule starts, and Fresh resets
 * the app's singletons afterwards. Screens are opened from the same intents the app's own
 * forwarding code records, and the mall fragment is found in the activity's fragment manager.
 * Replies arrive on background threads, so tests wait with Await before reading adapters. Two
 * tests instead feed a MallResultListener by hand to check how a reply is grouped into rows.
 */
package com.fennovan.qbread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.BookForwardHelper;
import com.tormevex.tbook.online.BookMallActivity;
import com.tormevex.tbook.online.BookMallTabActivityNew;
import com.tormevex.tbook.online.Books;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BookMall;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen and the book mall. */
@RunWith(RobolectricTestRunner.class)
public class BookMallTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    /**
     * Takes the first fragment of that type; if there is none, get() throws NoSuchElementException
     * and the test fails there.
     */
    static BookTopByMaleFragment mall(Activity activity) {
        return (BookTopByMaleFragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookTopByMaleFragment).findFirst().get();
    }

    /** The mall screen as BookForwardHelper.toBookMallActivity opens it. */
    static BookMallActivity mallActivity() {
        BookForwardHelper.toBookMallActivity(RuntimeEnvironment.getApplication());
        // Robolectric records the start rather than performing it, so the recorded intent is
        // fetched and the activity is built from it, keeping the extras the app itself put in.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BookMallActivity.class, intent).setup().get();
    }

    static ListView laidOut(BookTopByMaleFragment mall) {
        ListView list = mall.getView().findViewById(R.id.listView);
        // A list makes child views only when laid out; an exact 480 by 3000 pixel pass gives the
        // rows of these small test malls their views, so getChildAt can address them by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list;
    }

    static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theAppStartsOnTheMallTabAndItsShelfTabShowsTheSavedBooks() {
        // A favourite saved before launch, so the shelf tab has exactly one book to show.
        BookHSQLDataMan.getDbDataManager().saveFavoriteBook(new Gson().fromJson("{\"id\":6,\"title\":\"晚风与你\"}", Book.class));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        BookMallTabActivityNew main = Robolectric.buildActivity(BookMallTabActivityNew.class, launch).setup().get();
        assertTrue(mall(main).isVisible());

        main.findViewById(R.id.shelfTab).performClick();
        // Runs the tab switch posted to the main looper before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mall(main).isVisible());
        GridView shelf = main.findViewById(R.id.topicList);
        shelf.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shelf.layout(0, 0, 480, 800);
        assertTrue(shelf.isShown());
        assertEquals("晚风与你", title(shelf.getChildAt(0)));
    }

    @Test
    public void theMallListsItsCategoriesThreeBooksARowAndOpensThem() {
        BookMallActivity activity = mallActivity();
        BookTopByMaleFragment mall = mall(activity);
        // Waits until the server's reply has reached the list adapter.
        Await.until(() -> mall.listAdapter.getCount() > 0);
        ListView list = laidOut(mall);
        // the newest three of the male channel on top
        assertEquals("霓虹追光者", title(mall.gridAdapter.getChildAt(0)));
        assertEquals("大宁权臣", title(mall.gridAdapter.getChildAt(2)));
        // 玄幻 1,2 / 都市 5 / 历史 7: a header and a row padded to three each
        assertEquals(6, mall.listAdapter.getCount());
        // Position 2 is the first category header and position 3 is its row; the header is itself
        // a TextView.
        View header = list.getChildAt(2);
        assertEquals("玄幻", ((TextView) header).getText().toString());
        View row = list.getChildAt(3);
        assertEquals("青云问道录", title(row.findViewById(R.id.book1)));
        assertEquals("星河剑歌", title(row.findViewById(R.id.book2)));
        // With two books, the third slot of the row is left invisible rather than removed.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.book3).getVisibility());

        row.findViewById(R.id.book2).performClick();
        // The second book carries id 2 into the detail's long extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tormevex.tbook.online.BookDetailActivity", detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("bookId", 0));

        header.performClick();
        // A header tap opens the category search with the header text as its type.
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tormevex.tbook.online.QueryCategoryBookActivity", category.getComponent().getClassName());
        assertEquals("玄幻", category.getStringExtra("type"));
    }

    @Test
    public void aSecondStartShowsTheMallCachedByTheFirst() {
        BookTopByMaleFragment first = mall(mallActivity());
        // Waits for the first screen to cache the mall under its key before the API is moved.
        Await.until(() -> BookDataMan.getBookDataMan().getCacheBookMall(first.cacheKey) != null);
        // Points the API at local port 1, where these tests run no server, so the second screen's
        // rows have to come from the cache.
        SuperDataMan.savePref("api_url", "http://localhost:1/api?");

        BookTopByMaleFragment second = mall(mallActivity());
        // Read straight after setup, with no wait: 6 list rows and 3 top ids.
        assertEquals(6, second.listAdapter.getCount());
        assertEquals(3, second.bookIds.size());
        // Lets the failing refresh finish before the test ends.
        Await.until(() -> !second.refreshLayout.isRefreshing());
    }

    @Test
    public void eachCategoryIsGroupedThreeBooksARowTheLastPaddedWithBlanks() {
        BookTopByMaleFragment mall = mall(mallActivity());
        // The network load must end first, or its reply could overwrite the data fed below.
        Await.until(() -> !mall.refreshLayout.isRefreshing());
        // The top entry only feeds bookIds. Category a with four ids gives a header and two rows
        // of three, and b with no ids gives a header alone, so 1 + 2 + 1 = 4 items.
        BookMall data = new Gson().fromJson("{datas:[{type:'top',bookIds:[{id:1}]},"
                + "{type:'a',showType:'A',bookIds:[{id:1},{id:2},{id:3},{id:4}]},{type:'b',showType:'B',bookIds:[]}]}", BookMall.class);
        new MallResultListener(mall).onComplete(null, data);
        // A, [1 2 3], [4 blank blank], B
        assertEquals(4, mall.listAdapter.getCount());
        Books last = (Books) mall.listAdapter.getItem(2);
        assertEquals(3, last.getBooks().size());
        assertEquals(Long.valueOf(4), last.getBooks().get(0).getId());
        // The two padding slots are books with no id.
        assertEquals(null, last.getBooks().get(2).getId());
        assertEquals("B", ((Books) mall.listAdapter.getItem(3)).getShowType());
    }

    @Test
    public void aMallWithoutTopBooksOrWithoutCategoriesStopsTheSpinner() {
        BookTopByMaleFragment mall = mall(mallActivity());
        Await.until(() -> !mall.refreshLayout.isRefreshing());
        // A top entry without bookIds leaves bookIds empty, while category a still yields a header
        // and one row, hence 2.
        new MallResultListener(mall).onComplete(null,
                new Gson().fromJson("{datas:[{type:'top'},{type:'a',showType:'A',bookIds:[{id:1}]}]}", BookMall.class));
        assertEquals(0, mall.bookIds.size());
        assertEquals(2, mall.listAdapter.getCount());

        // The spinner is set by hand so that an empty datas list can be seen to stop it.
        mall.refreshLayout.setRefreshing(true);
        new MallResultListener(mall).onComplete(null, new Gson().fromJson("{datas:[]}", BookMall.class));
        assertFalse(mall.refreshLayout.isRefreshing());
    }
}
