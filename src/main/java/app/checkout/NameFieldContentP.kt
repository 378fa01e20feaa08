/*
 * Renders the string state's current value as text, using the app font family at normal weight and
 * the fragment's color. Because state.value is read during composition, each update redraws it.
 */
package app.checkout

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppTypography

class NameFieldContentP(
    private val fragment: BillingFragment,
    private val state: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = state.value,
            fontFamily = AppTypography.fontFamily,
            fontWeight = FontWeight.Normal,
            color = fragment.color,
        )
    }
}
