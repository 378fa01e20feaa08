/*
 * Picks one of three content builders in onCreate, sets it as the Compose content, then passes any
 * message extra to ErrorDialogHelper.translate. AnimationScreen centers the logo, its size either
 * pulsing or fixed.
 */
package app.velrivo.android.ui.activities

import android.animation.ValueAnimator
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.ErrorDialogHelper
import app.velrivo.android.R

/** Shows the app's logo, pulsing unless the intent or the device's settings turn animation off; toasts the intent's message. */
class AnimationActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The branches are checked in order. An explicit false EXTRA_ENABLED wins even where the
        // system allows animation, and a missing extra counts as true, so then only the system
        // setting decides.
        val content = when {
            !intent.getBooleanExtra(EXTRA_ENABLED, true) -> AnimationActivityContentDisabled(this).content
            // ValueAnimator.areAnimatorsEnabled is false when the device's animator duration scale
            // is set to off.
            ValueAnimator.areAnimatorsEnabled() -> AnimationActivityContentEnabled(this).content
            else -> AnimationActivityContentAlt(this).content
        }
        setContent(content = content)
        intent.getStringExtra(EXTRA_MESSAGE)?.let { ErrorDialogHelper.translate(it, AnimationActivityToast(this)) }
    }

    @Composable
    fun AnimationScreen(isEnabled: Boolean) {
        val size = if (isEnabled) {
            val transition = rememberInfiniteTransition(label = "logo")
            // The size runs from 80 to 120 dp in 1000 ms and back, so one full pulse takes 2 s.
            // The fixed 100 sits at the middle of that range.
            transition.animateFloat(80f, 120f, infiniteRepeatable(tween(1000), RepeatMode.Reverse), label = "size").value
        } else 100f
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Image(painter = painterResource(R.drawable.app_logo), contentDescription = getString(R.string.app_name), modifier = Modifier.size(size.dp))
        }
    }

    companion object {
        const val EXTRA_ENABLED = "animation_enabled"
        const val EXTRA_MESSAGE = "message"
    }
}
