/*
 * Wraps AnimationActivity's AnimationScreen in a composable lambda that renders it with isEnabled
 * true.
 */
package app.velrivo.android.ui.activities

import androidx.compose.runtime.Composable

 internal class AnimationActivityContentEnabled(private val activity: AnimationActivity) {
    val content: @Composable () -> Unit = {
        activity.AnimationScreen(isEnabled = true)
    }
}
