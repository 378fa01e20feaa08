package app.checkout

import androidx.lifecycle.ViewModel
import app.theme.ThemeColors

/** The email field's colours. */
class EmailViewModel : ViewModel() {
    val textColor get() = ThemeColors.textColor()
}
