package com.obvizo.v2.classicV3.core.users.data.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.utils.network.GBApiClient;
import com.obvizo.v2.core.data.commerce.models.GBMedia;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The user state as LiveData, changed on the main thread by UserV3StoreManagement. Starts logged out: not
 * logged in, not subscribed, no user, no avatar, no subscription.
 */
public class UserV3AppStoreSelector {

    private final MutableLiveData<Boolean> mIsLoggedIn = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> mIsUserSubscribed = new MutableLiveData<>(false);
    private final MutableLiveData<GBClassicUserV3> mUser = new MutableLiveData<>(null);
    private final MutableLiveData<GBMedia> mUserAvatar = new MutableLiveData<>(null);
    private final MutableLiveData<ArrayList<String>> mUserSubscriptions = new MutableLiveData<>(new ArrayList<>());
    /**
     * The last avatar URL published, so a new GBMedia is emitted only when the URL really changes.
     */
    private String mAvatarUrl;

    public LiveData<Boolean> selectorIsLoggedIn() {
        return mIsLoggedIn;
    }

    public LiveData<Boolean> selectorIsUserSubscribed() {
        return mIsUserSubscribed;
    }

    public LiveData<GBClassicUserV3> selectorUser() {
        return mUser;
    }

    /** The user's photo; null while the user has none. */
    public LiveData<GBMedia> selectorUserAvatar() {
        return mUserAvatar;
    }

    public Boolean getIsLoggedIn() {
        return mIsLoggedIn.getValue();
    }

    public GBClassicUserV3 getUser() {
        return mUser.getValue();
    }

    /** The product ids the user subscribed to (never null). */
    public ArrayList<String> getUserSubscriptions() {
        return mUserSubscriptions.getValue();
    }

    /** Main thread only. A null user is the logged-out state. */
    void setUser(GBClassicUserV3 user) {
        mUser.setValue(user);
        String photoUrl = user == null ? null : user.getPhotoUrl();
        // A missing or empty photo path means no avatar; other paths are made absolute by the API
        // client.
        String avatarUrl = photoUrl == null || photoUrl.isEmpty() ? null : GBApiClient.instance().absoluteUrl(photoUrl);
        // Saving the same user again, as after a details update, emits no new avatar.
        if (!Objects.equals(avatarUrl, mAvatarUrl)) {
            mAvatarUrl = avatarUrl;
            mUserAvatar.setValue(avatarUrl == null ? null : new GBMedia(avatarUrl));
        }
        // Set after the user and avatar, so a login observer that calls getUser() already sees the
        // new user.
        setIfChanged(mIsLoggedIn, user != null);
    }

    /** Main thread only. */
    void setSubscriptions(List<String> subscriptions) {
        // A copy, so later changes to the caller's list do not reach the state. A null list
        // throws.
        mUserSubscriptions.setValue(new ArrayList<>(subscriptions));
        setIfChanged(mIsUserSubscribed, !subscriptions.isEmpty());
    }

    /**
     * Emits only on a real change, so observers never hear the same value twice. A null value
     * always counts as changed.
     */
    private static void setIfChanged(MutableLiveData<Boolean> data, boolean value) {
        if (data.getValue() == null || data.getValue() != value) data.setValue(value);
    }
}
