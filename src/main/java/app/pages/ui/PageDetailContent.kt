package app.pages.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.ThemeShape

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import app.theme.ErrorDialogHelper as TextResolver

/** A label box of the page detail: padded, on the brush, tappable, with the translated label. */
internal class PageDetailContent(
    private val detailView: AMSPageDetailView,
    private val background: Brush,
    private val clickHandler: PageElement,
    private val title: String,
    private val textStyle: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val view = detailView
        // Outer padding uses all four of the view's padding values, before the background and
        // click action are added.
        val paddedModifier = Modifier.padding(view.startPadding, view.topPadding, view.endPadding, view.bottomPadding)
        val shape = ThemeShape.buttonShape()
        // The background comes from the constructor. PageDetailClickAction receives the view and clickHandler.
        Box(paddedModifier.background(background, shape).clickable(onClick = PageDetailClickAction(view, clickHandler))) {
            val text = title
            // The state is seeded from title only when nothing is stored yet, so a later title
            // does not overwrite it.
            val textState = remember { mutableStateOf(text) }
            val onText = remember(textState) { TextValueSetter(textState) }
            // The translation runs on every pass, before textState is read for display.
            TextResolver.translate(text, onText)
            // Vertical padding is fixed at 11dp; only the start and end values follow the view.
            val textModifier = Modifier.align(Alignment.CenterStart).padding(view.startPadding, 11.dp, view.endPadding, 11.dp)
            // The colour comes from textStyle, while the rest of the style is view.labelTextStyle.
            Text(textState.value, textModifier, color = textStyle, style = view.labelTextStyle)
        }
    }
}
