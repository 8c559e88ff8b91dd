/*
 * Holds the one layout option of the indicator adapters, the list orientation, built through
 * Builder so that an unset value defaults to vertical.
 */
package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

/** Layout options of a GBBaseRecyclerAdapter. */
public class GBBaseAdapterConfigs {
    /**
     * These alias RecyclerView's own constants, so the stored value can go straight to a
     * LinearLayoutManager or GridLayoutManager.
     */
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;

    private final int mLayoutManagerOrientation;

    private GBBaseAdapterConfigs(Builder builder) {
        mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
    }

    public int getLayoutManagerOrientation() {
        return mLayoutManagerOrientation;
    }

    public static class Builder {
        private int mLayoutManagerOrientation = VERTICAL;

        public Builder setLayoutManagerOrientation(int orientation) {
            mLayoutManagerOrientation = orientation;
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return new GBBaseAdapterConfigs(this);
        }
    }
}
