/*
 * A function object with no arguments whose invocation does nothing at all.
 */
package com.rennevan.trusailviewer

internal object DoNothing : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}
