/*
 * Forwards each untyped argument, cast to Boolean, to the stored callback.
 */
package app.checkout

import kotlin.jvm.internal.Lambda

class BooleanForwarder2(
    onBoolean: BooleanCallback
) : Lambda<Any>(1), Function1<Any?, Any> {
    val onBoolean: (Boolean) -> Unit = onBoolean

    override fun invoke(p: Any?): Any = onBoolean(p as Boolean)
}
