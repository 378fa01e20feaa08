package app.checkout

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Writes the received string into the state
class StateStringSetter(val state: MutableState<String>) : Lambda<Any>(1), Function1<Any?, Any> {
    override fun invoke(p0: Any?): Any {
        // Null or non-String input throws on the cast, leaving the state unchanged.
        state.value = p0 as String
        return Unit
    }
}
