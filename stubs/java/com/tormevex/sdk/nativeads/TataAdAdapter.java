package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Stand-in for the ad SDK: serves no ad. Wraps the screen's adapter; as no ad row is ever added,
 * every row, item, view, click and position passes through unchanged.
 */
public class TataAdAdapter extends BaseAdapter {
    private static final String TAG = "TataAdAdapter";

    private final Context context;
    private final ListAdapter adapter;
    private final TataNativeAdPositioning.TataClientPositioning positioning;
    private TataNativeAdRenderer renderer;
    private NativeAdSingleEventListener eventListener;

    public TataAdAdapter(Context context, ListAdapter adapter,
            TataNativeAdPositioning.TataClientPositioning positioning) {
        this.context = context;
        this.adapter = adapter;
        this.positioning = positioning;
        // Changes of the wrapped adapter reach the list through this one.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(TataNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void setNativeEventListener(NativeAdSingleEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Answers "no ad": no ad row is added and the list stays as the screen's adapter has it.
     */
    public void loadAds(String slotKey) {
        Log.d(TAG, "no ad for " + slotKey);
    }

    /** The wrapped adapter's position of a list position; with no ad rows it is the same. */
    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /** Told when an ad row is shown or clicked. */
    public interface NativeAdSingleEventListener {

        void onAdImpression(View view, int adPosition);

        void onAdClick(View view, int adPosition);
    }
}
