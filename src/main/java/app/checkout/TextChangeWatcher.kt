/*
 * A TextWatcher that hands the whole text to the stored callback after each edit. The
 * before-change and during-change hooks do nothing.
 */
package app.checkout

import android.text.Editable
import android.text.TextWatcher

class TextChangeWatcher(
    onChanged: StringCallback
) : TextWatcher {
    val onChanged: (String) -> Unit = onChanged

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable skips the callback instead of passing null.
        s?.let {
            onChanged(it.toString())
        }
    }
}
