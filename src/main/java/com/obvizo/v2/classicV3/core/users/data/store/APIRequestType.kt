/*
 * Names each backend request of the user store, so a response tells listeners which request has
 * ended.
 */
package com.obvizo.v2.classicV3.core.users.data.store

/** The backend request an [Actions.OnAPIResponse] answers. */
enum class APIRequestType {
    Login,
    Logout,
    Register,
    Delete,
    GetUserDetails,
    UpdatedUserDetails,
    UpdateUserPhoto,
    ChangePassword,
    StartResetPassword,
    ResetPassword,
    GetSubscriptions
}
