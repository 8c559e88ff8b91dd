package com.obvizo.v2

import android.os.Looper
import com.obvizo.stub.server.StubBackend
import org.robolectric.Shadows.shadowOf

/** The stub backend, started once per test JVM on the port the settings name. */
object Backend {
    val server: StubBackend by lazy { StubBackend(18080, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME).apply { start() } }
}

/** Runs the main looper until [condition] holds: background requests post their results to it. */
fun awaitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not reached" }
        Thread.sleep(10)
    }
}
