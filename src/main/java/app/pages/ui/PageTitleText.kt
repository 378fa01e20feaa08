/*
 * Shows the page detail's title in a padded full-width column: the text starts as titleText and is
 * replaced by the translation when TextResolver calls back through TextValueSetter.
 */
package app.pages.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import app.theme.ErrorDialogHelper as TextResolver

/** The page detail's title, translated, with its alignment. */
internal class PageTitleText(
    private val detailView: AMSPageDetailView,
    private val titleText: String,
    private val alignment: Alignment.Horizontal,
    private val textAlign: TextAlign
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val view = detailView
        // All four of the view's padding values are added on top of fillMaxWidth.
        Column(Modifier.fillMaxWidth().padding(view.startPadding, view.topPadding, view.endPadding, view.bottomPadding)) {
            val text = titleText
            // remember with no key keeps this state across recompositions, and after the first
            // pass only onText changes it.
            val textState = remember { mutableStateOf(text) }
            // Keyed on textState, so the same setter is reused for as long as that state object
            // lives.
            val onText = remember(textState) { TextValueSetter(textState) }
            TextResolver.translate(text, onText)
            // alignment places the text within the column, while textAlign aligns its lines across
            // the full width.
            Text(textState.value, Modifier.fillMaxWidth().align(alignment), textAlign = textAlign, style = view.titleTextStyle)
        }
    }
}
