package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a GBBaseRecyclerAdapter: its data and how to show it. Rows of the same indicator class
 * share a view type: a cell is built by getViewCell and styled once by initCell with the UI
 * parameters of its class, then filled for each row by refreshCell.
 *
 * @param <V> the cell view
 * @param <T> the row data
 * @param <U> the UI parameters shared by the cells of this class
 */
public abstract class GBRecyclerViewIndicator<V extends View, T, U extends BaseUIParameters> {
    private final T mDataObject;

    public GBRecyclerViewIndicator(T dataObject) {
        mDataObject = dataObject;
    }

    public T getObjectData() {
        return mDataObject;
    }

    /**
     * Called once per view holder, not once per row.
     */
    public abstract V getViewCell(Context context, ViewGroup parent);

    /**
     * Runs once when the holder is created, so only styling shared by every row of the class
     * belongs here.
     */
    public abstract void initCell(GBRecyclerViewHolder<V> viewHolder, U uiParameters);

    /**
     * Runs on every bind, and cells are reused, so all state that depends on the row must be set
     * here.
     */
    public abstract void refreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter<?> adapter,
                                     U uiParameters, int position, int columnPosition);

    /**
     * Called at most once per class per adapter. sectionId can be null.
     */
    public abstract U getUIParameters(String sectionId);

    @SuppressWarnings("unchecked")
    GBRecyclerViewHolder<V> createViewHolder(Context context, ViewGroup parent, BaseUIParameters uiParameters) {
        GBRecyclerViewHolder<V> holder = new GBRecyclerViewHolder<>(getViewCell(context, parent));
        // The cast holds because the adapter passes the parameters it got from an indicator of
        // this same class.
        initCell(holder, (U) uiParameters);
        return holder;
    }

    @SuppressWarnings("unchecked")
    void bindViewHolder(GBRecyclerViewHolder<?> holder, GBBaseRecyclerAdapter<?> adapter, BaseUIParameters uiParameters,
                        int position, int columnPosition) {
        // The holder was created for this view type, so it was built by an indicator of this same
        // class.
        refreshCell((GBRecyclerViewHolder<V>) holder, adapter, (U) uiParameters, position, columnPosition);
    }
}
