package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holds one cell view, built once and refreshed for each bound row. */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {
    /**
     * Kept with its own type so indicators get their cell class back without casting itemView.
     */
    private final V mView;

    public GBRecyclerViewHolder(V view) {
        super(view);
        mView = view;
    }

    public V getView() {
        return mView;
    }
}
