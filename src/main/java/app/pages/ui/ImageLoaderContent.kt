package app.pages.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors
import app.theme.loadingEffect
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.appmysite.baselibrary.custompages.AMSPageDetailView

/** The page's image: placeholder colour and shimmer while loading, the error image on failure; a tap goes to the listener. */
internal class ImageLoaderContent(
    private val padding: Float,
    private val background: Shape,
    private val detailView: AMSPageDetailView,
    private val title: String,
    private val centered: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // title is the painter's model and also the imageUrl passed to ImageClickAction.
        val painter = rememberAsyncImagePainter(title, error = painterResource(ThemeColors.placeholderImage()))
        val view = detailView
        val shape = background
        // The order is: padding, the placeholder-colour background with the shape, the aspect
        // ratio (padding holds it), then ImageClickAction, then the clip to the same shape.
        val imageModifier = Modifier.padding(view.startPadding, view.topPadding, view.endPadding, view.bottomPadding)
            .background(ThemeColors.imageBackground(), shape).aspectRatio(padding).clickable(onClick = ImageClickAction(view, title)).clip(shape)
        // Only the Loading state gets the shimmer; every other state ends with a view.backColor
        // background.
        val finalModifier: Modifier = if (painter.state is AsyncImagePainter.State.Loading) {
            imageModifier.loadingEffect()
        } else {
            imageModifier.background(view.backColor, shape)
        }
        // The content description is empty. centered selects Crop, otherwise Fit.
        Image(painter, "", finalModifier, contentScale = if (centered) ContentScale.Crop else ContentScale.Fit)
    }
}
