/*
 * Runs the user's account actions against the backend and keeps the user state and the saved
 * session in step. A caller dispatches an action, and the single worker thread handles actions in
 * dispatch order: it calls the backend and writes SharedPreferences with commit. It then posts
 * state changes and OnAPIResponse emissions through one main-thread Handler, so observers see them
 * in the order they were posted. Login, sign-up and a cached session each lead to an
 * InitializeUser action, which sets the user and then fetches the subscriptions. Logout, Delete,
 * ResetStore and an unreadable cache all end in endSession.
 */
package com.obvizo.v2.classicV3.core.users.data.store;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.redux.BaseActionStore;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.network.GBApiClient;
import com.obvizo.v2.core.common.utils.network.GBApiClient.GBApiException;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user store. Actions run one after another on a background thread, through the backend client; the state
 * (selectorStore) and the emissions of onActionDispatched() change on the main thread. Each backend request ends
 * with an Actions.OnAPIResponse; a failed one also shows the backend's message in a Toast. The session (token,
 * user, last valid login, subscriptions, skipped-login flag) is kept in SharedPreferences (GBApiUserHelper).
 */
public final class UserV3StoreManagement {

    /**
     * Views read this object directly. Its setters are package-private, and here they are only
     * called from runnables posted to the main thread.
     */
    public static final UserV3AppStoreSelector selectorStore = new UserV3AppStoreSelector();

    /**
     * With a single thread, actions never overlap. A Login's session write finishes before any
     * later action starts. The thread is a daemon, so it does not keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "user-store");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * LiveData.setValue and Toast need the main thread, and posting keeps the order in which the
     * worker queued the changes.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ActionLiveData sActions = new ActionLiveData();

    private UserV3StoreManagement() {
    }

    public static UserV3AppStoreSelector getSelectorStore() {
        return selectorStore;
    }

    /** Emits each OnAPIResponse, and each dispatched action whose shouldNotify is true once handled. */
    public static LiveData<BaseActionStore> onActionDispatched() {
        return sActions;
    }

    /**
     * Returns at once, and the action waits behind those dispatched before it. The notify emission
     * is posted after handle returns, so for a request it arrives after that request's
     * OnAPIResponse.
     */
    public static void dispatchAsyncAction(BaseActionStore action) {
        sExecutor.execute(() -> {
            handle(action);
            if (action.getShouldNotify()) onMain(() -> sActions.setValue(action));
        });
    }

    // Background thread.
    private static void handle(BaseActionStore action) {
        // An action of any other type matches no branch and only gets the notify emission, if it
        // asks for one.
        GBApiClient api = GBApiClient.instance();
        if (action instanceof Actions.LoadUserFromCache) {
            loadUserFromCache();
        } else if (action instanceof Actions.InitializeUser) {
            Actions.InitializeUser a = (Actions.InitializeUser) action;
            // The user is posted before the subscriptions request starts. Observers therefore see
            // the logged-in state first, and the subscribed state only once the answer arrives.
            onMain(() -> selectorStore.setUser(a.getUser()));
            if (a.getUpdateSubscriptions()) {
                // This request runs in the same worker pass as the InitializeUser action, so any
                // later action waits until it has finished.
                request(APIRequestType.GetSubscriptions, () -> api.call("GET", "/users/me/subscriptions", null),
                        answer -> saveSubscriptions(strings(answer.getJSONArray("subscriptions"))));
            }
        } else if (action instanceof Actions.Login) {
            Actions.Login a = (Actions.Login) action;
            // If the client call fails, the result is a Toast and a failed Login response, and no
            // session is saved.
            request(APIRequestType.Login, () -> api.call("POST", "/users/login", new JSONObject()
                    .put("email", a.getLogin())
                    .put("password", a.getPassword())), UserV3StoreManagement::openSession);
        } else if (action instanceof Actions.Register) {
            Actions.Register a = (Actions.Register) action;
            // This follows the same flow as Login, so the answer must carry the token and user
            // that openSession reads.
            request(APIRequestType.Register, () -> api.call("POST", "/users/register", new JSONObject()
                    .put("email", a.getEmail())
                    .put("password", a.getPassword())
                    .put("name", a.getName())
                    .put("acceptedTerms", a.getAcceptedTerms())), UserV3StoreManagement::openSession);
        } else if (action instanceof Actions.Logout) {
            try {
                api.call("POST", "/users/logout", null);
            } catch (GBApiException e) {
                // The session ends here whatever the backend says.
            }
            // The Logout response reports success even when the backend call failed, because the
            // local session is gone either way.
            endSession(prefs().edit());
            respond(APIRequestType.Logout, true);
        } else if (action instanceof Actions.Delete) {
            // Unlike Logout, this also removes the last valid login. That happens only after the
            // backend answered; a failed delete keeps the session.
            request(APIRequestType.Delete, () -> api.call("DELETE", "/users/me", null),
                    answer -> endSession(prefs().edit().remove(GBApiUserHelper.KEY_LAST_VALID_LOGIN)));
        } else if (action instanceof Actions.ResetStore) {
            // clear() empties the whole session file, including the skipped-login flag and the
            // last valid login. This action posts no OnAPIResponse.
            endSession(prefs().edit().clear());
        } else if (action instanceof Actions.GetUserDetails) {
            request(APIRequestType.GetUserDetails, () -> api.call("GET", "/users/me", null),
                    UserV3StoreManagement::saveUser);
        } else if (action instanceof Actions.UpdateUserDetails) {
            // The details object is sent as given, and the user in the answer replaces the stored
            // one.
            JSONObject details = ((Actions.UpdateUserDetails) action).getUserDetails();
            request(APIRequestType.UpdatedUserDetails, () -> api.call("PUT", "/users/me", details),
                    UserV3StoreManagement::saveUser);
        } else if (action instanceof Actions.UpdateUserPhoto) {
            GBFileToUpload file = ((Actions.UpdateUserPhoto) action).getPhotoFile();
            // The answer carries the updated user, and its photo URL then feeds the avatar in the
            // selector.
            request(APIRequestType.UpdateUserPhoto, () -> api.upload("/users/me/photo", file.getBytes(), file.getMimeType()),
                    UserV3StoreManagement::saveUser);
        } else if (action instanceof Actions.ChangePassword) {
            Actions.ChangePassword a = (Actions.ChangePassword) action;
            // There is no answer handler, so success only means the backend accepted the change.
            // The stored session is left as it is.
            request(APIRequestType.ChangePassword, () -> api.call("POST", "/users/me/password", new JSONObject()
                    .put("oldPassword", a.getOldPassword())
                    .put("newPassword", a.getNewPassword())), null);
        } else if (action instanceof Actions.StartResetPassword) {
            String email = ((Actions.StartResetPassword) action).getEmail();
            request(APIRequestType.StartResetPassword, () -> api.call("POST", "/password/forgot",
                    new JSONObject().put("email", email)), null);
        } else if (action instanceof Actions.ResetPassword) {
            Actions.ResetPassword a = (Actions.ResetPassword) action;
            request(APIRequestType.ResetPassword, () -> api.call("POST", "/password/reset", new JSONObject()
                    .put("userId", a.getUserId())
                    .put("jwt", a.getJwt())
                    .put("password", a.getPassword())), null);
        } else if (action instanceof Actions.UpdateUserHasSkippedLogin) {
            boolean skipped = ((Actions.UpdateUserHasSkippedLogin) action).getHasSkippedLogin();
            // This is written with no response and no state change. Dispatch it with shouldNotify
            // set to learn when the write is done.
            prefs().edit().putBoolean(GBApiUserHelper.KEY_HAS_SKIPPED_LOGIN, skipped).commit();
        }
    }

    /** Runs the request, then onSuccess with its answer (both on this thread), then emits OnAPIResponse. */
    private static void request(APIRequestType type, Request request, Answer onSuccess) {
        // A JSON error thrown by onSuccess also counts as a failure, even though the backend call
        // went through. In that case the parse fails before any commit, so nothing is saved.
        boolean success;
        try {
            JSONObject answer = request.run();
            if (onSuccess != null) onSuccess.handle(answer);
            success = true;
        } catch (GBApiException | JSONException e) {
            String message = e.getMessage();
            onMain(() -> Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_LONG).show());
            success = false;
        }
        // For saveUser and saveSubscriptions, this is posted after their state change. After Login
        // or Register it is not: the user is set by the queued InitializeUser, which posts later
        // than this response.
        respond(type, success);
    }

    private static void respond(APIRequestType type, boolean success) {
        onMain(() -> sActions.setValue(new Actions.OnAPIResponse(type, success)));
    }

    private static void loadUserFromCache() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(GBApiUserHelper.KEY_TOKEN, null);
        String userJson = prefs.getString(GBApiUserHelper.KEY_USER, null);
        GBClassicUserV3 user = null;
        List<String> subscriptions = new ArrayList<>();
        try {
            // A cached user is read only when a token is stored beside it.
            if (token != null && userJson != null) user = GBClassicUserV3.fromJson(new JSONObject(userJson));
            // Missing subscriptions read as an empty array.
            subscriptions = strings(new JSONArray(prefs.getString(GBApiUserHelper.KEY_SUBSCRIPTIONS, "[]")));
        } catch (JSONException e) {
            // An unreadable session counts as none.
            user = null;
        }
        // A missing or broken session wipes the stored parts, so the next start finds no
        // half-saved session.
        if (user == null) {
            endSession(prefs.edit());
            return;
        }
        GBClassicUserV3 cachedUser = user;
        List<String> cachedSubscriptions = subscriptions;
        // Subscriptions are set first, so isUserSubscribed is already right when isLoggedIn turns
        // true.
        onMain(() -> {
            selectorStore.setSubscriptions(cachedSubscriptions);
            selectorStore.setUser(cachedUser);
        });
        // This refreshes the subscriptions from the backend. It runs after this action on the same
        // thread and posts setUser again with the same user.
        dispatchAsyncAction(new Actions.InitializeUser(user, true));
    }

    /** Login and sign-up answer {token, user}. */
    private static void openSession(JSONObject answer) throws JSONException {
        // getString throws when the token is missing, so nothing is saved and the request fails.
        String token = answer.getString("token");
        GBClassicUserV3 user = GBClassicUserV3.fromJson(answer.getJSONObject("user"));
        prefs().edit()
                .putString(GBApiUserHelper.KEY_TOKEN, token)
                .putString(GBApiUserHelper.KEY_USER, user.toJson().toString())
                .putString(GBApiUserHelper.KEY_LAST_VALID_LOGIN, user.getEmail())
                .commit();
        // The user reaches the selector only through this queued action, after the Login or
        // Register response has been posted.
        dispatchAsyncAction(new Actions.InitializeUser(user, true));
    }

    /** Answers carrying {user}. */
    private static void saveUser(JSONObject answer) throws JSONException {
        GBClassicUserV3 user = GBClassicUserV3.fromJson(answer.getJSONObject("user"));
        prefs().edit().putString(GBApiUserHelper.KEY_USER, user.toJson().toString()).commit();
        onMain(() -> selectorStore.setUser(user));
    }

    /**
     * The list is stored as a JSON array string, which is the form loadUserFromCache reads back.
     */
    private static void saveSubscriptions(List<String> subscriptions) {
        prefs().edit().putString(GBApiUserHelper.KEY_SUBSCRIPTIONS, new JSONArray(subscriptions).toString()).commit();
        onMain(() -> selectorStore.setSubscriptions(subscriptions));
    }

    /** Removes the logged-in session (with whatever else the editor holds) and sets the logged-out state. */
    private static void endSession(SharedPreferences.Editor editor) {
        // commit writes before the state is posted, so the saved session is already gone when
        // observers see the logged-out state.
        editor.remove(GBApiUserHelper.KEY_TOKEN)
                .remove(GBApiUserHelper.KEY_USER)
                .remove(GBApiUserHelper.KEY_SUBSCRIPTIONS)
                .commit();
        onMain(() -> {
            // Subscriptions are cleared before the user, so isUserSubscribed is already false when
            // isLoggedIn turns false.
            selectorStore.setSubscriptions(new ArrayList<>());
            selectorStore.setUser(null);
        });
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        // An empty array gives an empty list.
        for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        return list;
    }

    private static SharedPreferences prefs() {
        return GBApiUserHelper.getSessionPreferences();
    }

    private static void onMain(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    /**
     * Like a Runnable, but it may throw the backend and JSON errors that request turns into a
     * failed response.
     */
    private interface Request {
        JSONObject run() throws GBApiException, JSONException;
    }

    /**
     * request accepts null here for requests whose answer is not used.
     */
    private interface Answer {
        void handle(JSONObject answer) throws JSONException;
    }

    /** Delivers to each observer only the actions emitted after it started observing (never the last one again). */
    private static final class ActionLiveData extends MutableLiveData<BaseActionStore> {

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super BaseActionStore> observer) {
            super.observe(owner, skippingCurrent(observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super BaseActionStore> observer) {
            super.observeForever(skippingCurrent(observer));
        }

        private Observer<BaseActionStore> skippingCurrent(Observer<? super BaseActionStore> observer) {
            // LiveData hands a new observer its current value at once. That value is captured here
            // so the replay can be recognised.
            BaseActionStore current = getValue();
            return new Observer<BaseActionStore>() {
                private boolean mFirst = true;

                @Override
                public void onChanged(BaseActionStore action) {
                    // Only the first delivery can be the replay, and only when it is that same
                    // object. For example, an observer added after a Login response gets nothing
                    // until the next action is emitted.
                    boolean stale = mFirst && action == current;
                    mFirst = false;
                    if (!stale) observer.onChanged(action);
                }
            };
        }
    }
}
