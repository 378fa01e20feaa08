package app.checkout

import android.widget.TextView
import kotlin.jvm.internal.Lambda

/** Callback that sets the received string as the text of [textView]. **/
class TextViewSetter(
    val textView: TextView
) : Lambda<Any>(1), Function1<Any?, Any> {
    /**
     * Null or non-String input throws on the cast; setText's Unit is returned.
     */
    override fun invoke(p: Any?): Any = textView.setText(p as String)
}
