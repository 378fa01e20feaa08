/*
 * Renders the offline message with Jetpack Compose inside a ComposeView, which becomes the
 * fragment's whole view; the inflater and container are not used.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import app.velrivo.android.R

/** The offline screen, shown while the device has no network. */
class NoInternetFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // The Box fills the screen with white and centers its single child.
                Box(Modifier.fillMaxSize().background(Color.White), contentAlignment = Alignment.Center) {
                    // The text color is given explicitly, so the message stays black on the white
                    // box.
                    Text(stringResource(R.string.network_offline), color = Color.Black)
                }
            }
        }
}
