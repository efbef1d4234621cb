/*
 * Static navigation helpers that open the app's screens from a calling Activity or Context. Where
 * a screen needs input, they attach string extras or a Book before starting it. Each helper builds
 * an explicit Intent, starts it, and only then calls overridePendingTransition, because that call
 * applies to the transition just started. The query screens go through startActivityForResult with
 * request code 0. Helpers that take a Context apply the open animation only when that Context is
 * an Activity. finish does not finish the activity itself; it only sets the close animation.
 */
package com.tormevex.tbook.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;

public class BookForwardHelper {

    /**
     * Passes 0 as the enter animation, so the screen being revealed does not animate. Call this
     * right after the activity's own finish(), since overridePendingTransition affects the
     * transition that is pending at that moment.
     */
    public static void finish(Activity activity){
        activity.overridePendingTransition(0, R.anim.rbook_activity_close_out_anim);
    }

    public static void toDownloadBookActivity(Activity activity){
        Intent intent = new Intent(activity, DownloadBookActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    public static void toHistoryReadActivity(Activity activity){
        Intent intent = new Intent(activity, HistoryReadActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    public static void toBookMallTabActivityNew(Activity activity){
        Intent intent = new Intent(activity, BookMallTabActivityNew.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    /**
     * Every query helper uses request code 0, so a caller's onActivityResult cannot tell these
     * screens apart by code alone.
     */
    public static void toQueryBookActivity(Activity activity){
        Intent intent = new Intent(activity, QueryBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    /**
     * Same launch as above, plus the search text under the "keyword" extra; the receiving screen
     * must read it with that exact key.
     */
    public static void toQueryBookActivity(Activity activity, String key){
        Intent intent = new Intent(activity, QueryBookActivity.class);
        intent.putExtra("keyword",key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    /**
     * type and showType travel as string extras under fixed keys. The typed and special-type
     * helpers below use the same two keys.
     */
    public static void toQueryCategoryBookActivity(Activity activity, String type, String showType){
        Intent intent = new Intent(activity, QueryCategoryBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("showType", showType);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    public static void toQueryTypeBookActivity(Activity activity, String type, String showType){
        Intent intent = new Intent(activity, QueryTypeBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("showType", showType);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    public static void toQuerySpeiclaTypeBookActivity(Activity activity, String type, String showType){
        Intent intent = new Intent(activity, QuerySpecialTypeBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("showType", showType);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    public static void toMyBookActivity(Activity activity){
        Intent intent = new Intent(activity, MyBookActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
    }

    /**
     * Accepts any Context so non-Activity code can call it. FLAG_ACTIVITY_NEW_TASK is needed when
     * starting from a Context that is not an Activity. For this putExtra overload, Book must be
     * Parcelable or Serializable.
     */
    public static void toBookCatalogActivity(Context activity, Book book){
        Intent intent = new Intent(activity, BookCatelogActivity.class);
        intent.putExtra("book", book);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if(activity instanceof  Activity) {
            ((Activity)activity).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
        }
    }

    public static void toBookMallActivity(Context activity){
        Intent intent = new Intent(activity, BookMallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if(activity instanceof  Activity) {
            ((Activity)activity).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW, so the system picks a handler; no transition is applied. If
     * no app can handle the URI, startActivity throws ActivityNotFoundException, and nothing here
     * catches it.
     */
    public static void toExternBrowser(Activity activity, String url){
        Intent intent= new Intent();
        intent.setAction( Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

}
