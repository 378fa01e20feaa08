/*
 * Supplies a composable lambda that draws the activity's AnimationScreen with isEnabled set to
 * false.
 */
package app.velrivo.android.ui.activities

import androidx.compose.runtime.Composable

internal class AnimationActivityContentAlt(private val activity: AnimationActivity) {
    val content: @Composable () -> Unit = {
        activity.AnimationScreen(isEnabled = false)
    }
}
