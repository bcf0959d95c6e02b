/*
 * Runs a callback on a new thread; call posts work back to the main thread.
 */
package net.elrenix.core.core.util

import android.os.Handler
import android.os.Looper

class ThreadSupport {
    interface Callback {
        fun run(support: ThreadSupport, vararg parameters: Any?)
    }

    private lateinit var callback: Callback

    fun setRunnable(callback: Callback) {
        this.callback = callback
    }

    /**
     * setRunnable must come first, and the callback receives this instance with no parameters.
     */
    fun start() = Thread { callback.run(this) }.start()

    fun call(runnable: Runnable) = Handler(Looper.getMainLooper()).post(runnable)
}
