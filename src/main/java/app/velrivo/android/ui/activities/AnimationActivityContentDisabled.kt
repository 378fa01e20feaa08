/*
 * Wraps AnimationActivity's AnimationScreen in a composable lambda that renders it with isEnabled
 * false.
 */
package app.velrivo.android.ui.activities

import androidx.compose.runtime.Composable

 internal class AnimationActivityContentDisabled(private val activity: AnimationActivity) {
     val content: @Composable () -> Unit = {
         activity.AnimationScreen(isEnabled = false)
     }
}
