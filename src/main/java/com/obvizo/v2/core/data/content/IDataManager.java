package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;

import java.util.List;
import java.util.Map;

/** The answers of DataManager's loads (always given on the main thread). */
public interface IDataManager {

    /**
     * Told when a page of the push history has loaded or failed to load.
     */
    interface PushsListener {
        void pushsRetrieved(PushsContainer pushsContainer);

        void pushsNotRetrieved();
    }

    /** One page of the push history. */
    class PushsContainer {
        private final boolean mIsLoadMore;
        private final int mNextPage;
        private final List<GBPush> mPushs;

        /**
         * The list is stored as given, not copied, so the caller should not change it afterwards.
         */
        public PushsContainer(boolean isLoadMore, int nextPage, List<GBPush> pushs) {
            mIsLoadMore = isLoadMore;
            mNextPage = nextPage;
            mPushs = pushs;
        }

        /** Whether the page was asked as a continuation of the shown list. */
        public boolean isLoadMore() {
            return mIsLoadMore;
        }

        /** The page to ask next, -1 after the last page. */
        public int getNextPage() {
            return mNextPage;
        }

        /**
         * The same list object the constructor received.
         */
        public List<GBPush> getPushs() {
            return mPushs;
        }
    }

    interface PushSettingsCallback {
        void onSucess();

        /** The user's push settings grouped by section id. */
        void onSettingsLoaded(Map<String, List<GBPushSetting>> settings);

        void onError(String message);
    }
}
