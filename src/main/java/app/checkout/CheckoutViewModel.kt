package app.checkout

import androidx.lifecycle.ViewModel
import app.theme.ThemeColors

/** The checkout's colours for its option rows. */
class CheckoutViewModel : ViewModel() {
    val textColor get() = ThemeColors.textColor()
    val backgroundColor get() = ThemeColors.screenBackground()
}
