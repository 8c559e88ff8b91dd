/*
 * setGBAdapter picks a grid or linear layout manager from the adapter's layout type and configured
 * orientation, and only then attaches the adapter.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView laid out from its GBBaseRecyclerAdapter's configs and layout manager type. */
public class GBRecyclerView extends RecyclerView {
    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGBAdapter(GBBaseRecyclerAdapter<?> adapter) {
        int orientation = adapter.getAdapterConfigs().getLayoutManagerOrientation();
        if (adapter.getLayoutManagerType() == GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            // The column count is raised to at least 1, the same floor the adapter uses for column
            // positions. Items are never laid out in reverse.
            setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, adapter.getGBColumnsCount()), orientation, false));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
        setAdapter(adapter);
    }
}
