/*
 * Suspend function object that ignores its coroutine scope and always passes false to the
 * callback.
 */
package app.checkout

import kotlinx.coroutines.CoroutineScope

internal class IapProductsContinuation(private val callback: (Boolean) -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(false)
    }
}
