/*
 * Links a scrolling view to a navbar's shadow. The Builder collects the navbar, an
 * ObservableScrollView and/or a RecyclerView, and a threshold. build creates the helper and
 * registers scroll listeners that pass the current vertical offset to onScrolled, which toggles
 * the shadow.
 */
package com.obvizo.v2.core.common.navbar.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableScrollView;

/** Shows the navbar's bottom shadow once the content is scrolled past a threshold, hides it back at the top. */
public class NavbarScrollHelper {
    private final CommonNavbar mNavbar;
    private final int mThreshold;

    private NavbarScrollHelper(CommonNavbar navbar, int threshold) {
        mNavbar = navbar;
        mThreshold = threshold;
    }

    private void onScrolled(int scrollY) {
        // Strictly greater: with threshold 0, an offset of 0 hides the shadow and an offset of 1
        // shows it.
        mNavbar.setShadowVisible(scrollY > mThreshold);
    }

    public static class Builder {
        private final CommonNavbar mNavbar;
        private ObservableScrollView mScrollView;
        private RecyclerView mRecyclerView;
        /**
         * Stays 0 unless setAnimThreshold is called, so any scroll away from the top shows the
         * shadow.
         */
        private int mThreshold;

        public Builder(CommonNavbar navbar) {
            mNavbar = navbar;
        }

        public Builder setScrollView(ObservableScrollView scrollView) {
            mScrollView = scrollView;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            return this;
        }

        /** Scroll distance in pixels past which the shadow shows. */
        public Builder setAnimThreshold(int threshold) {
            mThreshold = threshold;
            return this;
        }

        public NavbarScrollHelper build() {
            final NavbarScrollHelper helper = new NavbarScrollHelper(mNavbar, mThreshold);
            if (mScrollView != null) {
                mScrollView.addOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int scrollY) {
                        helper.onScrolled(scrollY);
                    }
                });
                // Applies the current position at once, so a view that is already scrolled shows
                // the shadow before any scroll event.
                helper.onScrolled(mScrollView.getScrollY());
            }
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Uses the total offset rather than dy, since dy is only the change of a
                        // single event.
                        helper.onScrolled(recyclerView.computeVerticalScrollOffset());
                    }
                });
            }
            return helper;
        }
    }
}
