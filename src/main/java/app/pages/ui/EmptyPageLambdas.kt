/*
 * Holds one shared composable lambda that draws nothing, for empty slots.
 */
package app.pages.ui

import androidx.compose.runtime.Composable

internal object EmptyPageLambdas {
    // Renders nothing.
    val emptyContent: @Composable () -> Unit = {
    }
}
