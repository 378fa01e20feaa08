/*
 * Shared composable lambda that shows the theme's loading content, for reuse as a slot.
 */
package app.pages.ui

import androidx.compose.runtime.Composable
import app.theme.ThemeState

internal object PageListLambdas {
    val loadingContent: @Composable () -> Unit = {
        ThemeState.LoadingContent()
    }
}
