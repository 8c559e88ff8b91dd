/*
 * Declares the user store's actions as classes nested in one object, each extending
 * BaseActionStore and carrying as fields the inputs its operation needs. Only InitializeUser
 * passes shouldNotify = true; the rest use the base constructor's defaults.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

object Actions {
    /**
     * As a data class, two InitializeUser actions compare equal when user and updateSubscriptions
     * match; updateSubscriptions is true unless the caller passes false.
     */
    data class InitializeUser(
        val user: GBClassicUserV3, val updateSubscriptions: Boolean = true
    ) : BaseActionStore(shouldNotify = true)

    class Login(val login: String, val password: String) : BaseActionStore()

    /**
     * Payload-free actions like this one are plain classes, so each instance equals only itself.
     */
    class Logout : BaseActionStore()

    class Register(
        val name: String, val email: String, val password: String, val acceptedTerms: Boolean
    ) : BaseActionStore()

    class Delete : BaseActionStore()

    class UpdateUserPhoto(val photoFile: GBFileToUpload) : BaseActionStore()

    class StartResetPassword(val email: String) : BaseActionStore()

    class ResetPassword(val password: String, val userId: String, val jwt: String) : BaseActionStore()

    class ChangePassword(val oldPassword: String, val newPassword: String, val userId: String) : BaseActionStore()

    class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : BaseActionStore()

    class ResetStore : BaseActionStore()

    class LoadUserFromCache : BaseActionStore()

    class UpdateUserDetails(val userDetails: JSONObject) : BaseActionStore()

    class GetUserDetails : BaseActionStore()

    /** Emitted by the store after each backend request. */
    data class OnAPIResponse(val apiRequestType: APIRequestType, val requestSuccess: Boolean) : BaseActionStore()
}
