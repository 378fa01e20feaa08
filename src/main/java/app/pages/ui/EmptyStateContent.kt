/*
 * A composable function object that draws the page list's empty-state text from resources, with
 * 24dp padding on every side.
 */
package app.pages.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.velrivo.android.R
import com.appmysite.baselibrary.custompages.AMSPageListComposeView

/** The page list's empty state. */
internal class EmptyStateContent(view: AMSPageListComposeView) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(stringResource(R.string.pages_empty), Modifier.padding(24.dp))
    }
}
