/*
 * Casts its untyped argument to Boolean and forwards it to the callback; a null or non-Boolean
 * argument throws.
 */
package app.checkout

class BooleanForwarder(private val callback: (Boolean) -> Unit) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        val booleanValue = p0 as Boolean
        callback(booleanValue)
    }
}
