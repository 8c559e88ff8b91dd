/*
 * Sends the user's push setting choices to the backend in one request and passes the outcome to
 * the caller's callback.
 */
package com.obvizo.v2.classicV3.core.users.push.data

import com.obvizo.v2.core.common.utils.network.GBApiClient
import com.obvizo.v2.core.data.content.IDataManager

import org.json.JSONArray
import org.json.JSONObject

object PushV3Manager {

    /** Saves which push settings are on and off; the callback hears back on the main thread. */
    fun sendPushSettings(callback: IDataManager.PushSettingsCallback, enabledIds: ArrayList<String>, disabledIds: ArrayList<String>) {
        // For example, enabled ["news"] with disabled [] gives {"enabled":["news"],"disabled":[]}.
        val body = JSONObject()
                .put("enabled", JSONArray(enabledIds))
                .put("disabled", JSONArray(disabledIds))
        GBApiClient.instance().callAsync("PUT", "/users/me/push-settings", body, object : GBApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                callback.onSucess()
            }

            // The message, which may be null, is passed on unchanged.
            override fun onError(message: String?) {
                callback.onError(message)
            }
        })
    }
}
