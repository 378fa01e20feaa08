/*
 * Adapts a Boolean callback to an untyped one-argument function by casting.
 */
package app.checkout

import kotlin.jvm.internal.Lambda

class BooleanCallbackAdapter(val onBoolean: (Boolean) -> Unit)
    : Lambda<Any>(1), Function1<Any?, Any> {
    override fun invoke(p: Any?): Any = onBoolean(p as Boolean)
}
