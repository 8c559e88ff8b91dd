package com.obvizo.redux

/** Base of every store action; the store emits an action whose shouldNotify is true once it has handled it. */
open class BaseActionStore(val shouldNotify: Boolean = false)
