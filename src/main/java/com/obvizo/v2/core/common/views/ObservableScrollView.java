/*
 * ScrollView that passes each change of its scroll offset to registered listeners, in the order
 * they were added.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/** ScrollView that reports its vertical scroll position to listeners. */
public class ObservableScrollView extends ScrollView {
    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);
    }

    /**
     * Listeners cannot be removed, and adding the same one twice makes it run twice per scroll.
     */
    private final List<OnScrollChangedListener> mListeners = new ArrayList<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : mListeners) {
            // Only the new vertical offset is passed on; the horizontal and previous offsets are
            // dropped.
            listener.onScrollChanged(t);
        }
    }
}
