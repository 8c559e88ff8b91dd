package com.obvizo.v2.core.data.appinfo.store;

/** Read access to the app-info state. */
public class ClassicAppInfoStoreSelector {

    /**
     * May be null; the getters below then answer null.
     */
    private final ClassicAppInfoState mState;

    public ClassicAppInfoStoreSelector(ClassicAppInfoState state) {
        mState = state;
    }

    public ClassicAppInfoState getStateData() {
        return mState;
    }

    /** The app's contact e-mail, null when unknown. */
    public String getAppInfoEmail() {
        return mState != null && mState.getAppInfo() != null ? mState.getAppInfo().getEmail() : null;
    }
}
