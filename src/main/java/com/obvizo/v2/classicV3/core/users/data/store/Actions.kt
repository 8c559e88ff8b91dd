package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

object Actions {
    /**
     * Dispatched with notification on; subscriptions update unless updateSubscriptions is
     * explicitly false.
     */
    data class InitializeUser(
        val user: GBClassicUserV3, val updateSubscriptions: Boolean = true
    ) : BaseActionStore(shouldNotify = true)
}
