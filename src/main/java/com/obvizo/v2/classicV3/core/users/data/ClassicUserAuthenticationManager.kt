/*
 * Offers fire-and-forget entry points for user account operations. Each method wraps its arguments
 * in the matching Actions object and passes it to UserV3StoreManagement.dispatchAsyncAction. No
 * method returns a result or reports success, so outcomes are not visible from these calls.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import org.json.JSONObject

object ClassicUserAuthenticationManager {

    fun doLogin(login: String, password: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Login(login, password))
    }

    fun doLogout() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Logout())
    }

    /**
     * Arguments are forwarded positionally as name, email, password, acceptedTerms, so their order
     * must match Register's parameters.
     */
    fun doCreate(name: String, email: String, password: String, acceptedTerms: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.Register(
                name,
                email,
                password,
                acceptedTerms
            )
        )
    }

    fun doDelete() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Delete())
    }

    fun doUpdatePhoto(photoFile: GBFileToUpload) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserPhoto(photoFile))
    }

    fun doStartResetPassword(email: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.StartResetPassword(email))
    }

    /**
     * The password, userId and jwt are forwarded unchanged; nothing is checked before dispatch.
     */
    fun doResetPassword(password: String, userId: String, jwt: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetPassword(password, userId, jwt))
    }

    /**
     * The old password travels with the new one, and both are passed unchecked to the store.
     */
    fun doChangePassword(oldPassword: String, newPassword: String, userId: String) {
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.ChangePassword(
                oldPassword,
                newPassword,
                userId
            )
        )
    }

    /**
     * The skipped-login flag is recorded through the store rather than set directly.
     */
    fun userHasSkippedLogin(hasSkippedLogin: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserHasSkippedLogin(hasSkippedLogin))
    }

    /**
     * This dispatches ResetStore, a separate action from the Logout sent by doLogout.
     */
    fun reset() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetStore())
    }

    fun loadUserFromCache() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.LoadUserFromCache())
    }

    fun doUpdateUserDetails(userDetails: JSONObject) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserDetails(userDetails))
    }

    /**
     * Despite its name this returns nothing; it only dispatches GetUserDetails.
     */
    fun getUserDetails() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.GetUserDetails())
    }

}
