package app.checkout

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppTypography

/** Shows the name state in the form's text colour and font; the latest name is read on each composition. */
class NameTextDisplay(
    private val fragment: BillingFragment,
    private val name: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(name.value, color = fragment.textColor, fontWeight = FontWeight.Normal, fontFamily = AppTypography.primaryFont)
    }
}
