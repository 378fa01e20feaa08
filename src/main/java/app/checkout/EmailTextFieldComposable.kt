/*
 * Composes a Text that shows the current email state value. The text is colored from the view
 * model and set in the body font at normal weight. Because emailState.value is read inside the
 * composable, the text recomposes whenever that state changes.
 */
package app.checkout

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.theme.AppTypography

class EmailTextFieldComposable(
    private val viewModel: EmailViewModel,
    private val emailState: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        val emailText = emailState.value
        Text(
            text = emailText,
            color = viewModel.textColor,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Normal,
            fontFamily = AppTypography.body
        )
    }
}
