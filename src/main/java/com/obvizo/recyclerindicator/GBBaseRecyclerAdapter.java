/*
 * Subclasses turn their data into indicator rows, and the class of each row decides its view type.
 * getItemViewType hands out view types in order of first sight. onCreateViewHolder maps a type
 * back to its class, builds the cell through an indicator of that class and styles it with UI
 * parameters cached per class. onBindViewHolder then lets the row's own indicator fill the cell.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are indicators. Subclasses turn their data into indicators in addListData and
 * hand them to addGBListIndicators.
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder<?>> {
    public enum GBRecyclerLayoutManagerType {LINEAR_LAYOUT, GRID_LAYOUT}

    private final Context mContext;
    private final GBBaseAdapterConfigs mAdapterConfigs;
    private final String mSectionId;
    private final List<GBRecyclerViewIndicator<?, ?, ?>> mIndicators = new ArrayList<>();
    /** View type per indicator class, and the class of each type. */
    private final Map<Class<?>, Integer> mViewTypes = new HashMap<>();
    private final List<Class<?>> mTypeClasses = new ArrayList<>();
    /** UI parameters per indicator class, computed on first use. */
    private final Map<Class<?>, BaseUIParameters> mUIParameters = new HashMap<>();

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        mContext = context;
        // A null configs argument falls back to a default Builder, so the orientation is vertical
        // unless set.
        mAdapterConfigs = adapterConfigs != null ? adapterConfigs : new GBBaseAdapterConfigs.Builder().build();
        mSectionId = sectionId;
    }

    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    /** Number of columns of a GRID_LAYOUT. */
    public int getGBColumnsCount() {
        return 1;
    }

    public GBBaseAdapterConfigs getAdapterConfigs() {
        return mAdapterConfigs;
    }

    public abstract void addListData(List<T> listData, boolean cleanListBefore);

    /** Appends the indicators, after removing the current ones when cleanListBefore. */
    public void addGBListIndicators(ArrayList<GBRecyclerViewIndicator<?, ?, ?>> indicators, boolean cleanListBefore) {
        // Clearing replaces the whole list with one full refresh. Appending notifies only the new
        // range: 3 rows plus 2 new ones gives notifyItemRangeInserted(3, 2).
        if (cleanListBefore) {
            mIndicators.clear();
            mIndicators.addAll(indicators);
            notifyDataSetChanged();
        } else {
            int start = mIndicators.size();
            mIndicators.addAll(indicators);
            notifyItemRangeInserted(start, indicators.size());
        }
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A view type is the index of its class in mTypeClasses and survives clears. The first
        // class seen gets 0, a second class gets 1, and a class seen again reuses its number.
        Class<?> type = mIndicators.get(position).getClass();
        Integer viewType = mViewTypes.get(type);
        if (viewType == null) {
            viewType = mTypeClasses.size();
            mViewTypes.put(type, viewType);
            mTypeClasses.add(type);
        }
        return viewType;
    }

    @Override
    public GBRecyclerViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is mapped back to its class, and the first current indicator of that class
        // builds the cell. findIndicator throws when no indicator of that class is left in the
        // list.
        GBRecyclerViewIndicator<?, ?, ?> indicator = findIndicator(mTypeClasses.get(viewType));
        // The context given to the constructor is preferred; without one, the parent's context is
        // used.
        Context context = mContext != null ? mContext : parent.getContext();
        GBRecyclerViewHolder<?> holder = indicator.createViewHolder(context, parent, uiParameters(indicator));
        View cell = holder.getView();
        // A cell without layout params gets full width in a vertical list and wraps its width in a
        // horizontal one; its height always wraps.
        if (cell.getLayoutParams() == null) {
            boolean vertical = mAdapterConfigs.getLayoutManagerOrientation() == GBBaseAdapterConfigs.VERTICAL;
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(GBRecyclerViewHolder<?> holder, int position) {
        GBRecyclerViewIndicator<?, ?, ?> indicator = mIndicators.get(position);
        // A column index is computed only in a grid: with 3 columns, position 7 is in column 1. A
        // count below 1 counts as 1, and a linear list always gets 0.
        int columnPosition = getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT
                ? position % Math.max(1, getGBColumnsCount()) : 0;
        indicator.bindViewHolder(holder, this, uiParameters(indicator), position, columnPosition);
    }

    private GBRecyclerViewIndicator<?, ?, ?> findIndicator(Class<?> type) {
        for (GBRecyclerViewIndicator<?, ?, ?> indicator : mIndicators) {
            if (indicator.getClass() == type) {
                return indicator;
            }
        }
        throw new IllegalStateException("No indicator of " + type.getName());
    }

    private BaseUIParameters uiParameters(GBRecyclerViewIndicator<?, ?, ?> indicator) {
        // The first indicator of each class computes these with this adapter's section id. They
        // are then reused for every cell of that class, both at creation and at binding.
        BaseUIParameters parameters = mUIParameters.get(indicator.getClass());
        if (parameters == null) {
            parameters = indicator.getUIParameters(mSectionId);
            mUIParameters.put(indicator.getClass(), parameters);
        }
        return parameters;
    }
}
