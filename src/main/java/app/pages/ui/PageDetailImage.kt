/*
 * Draws a remote image from a URL at a fixed aspect ratio, clipped to the given shape. The painter
 * loads the image asynchronously and falls back to a themed error image if loading fails. While
 * loading, the image gets the loading effect; otherwise the detail view's back color shows behind
 * it.
 */
package app.pages.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import app.theme.ThemeState
import app.theme.loadingEffect
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.appmysite.baselibrary.custompages.AMSPageDetailView

// Page detail image; its modifier depends on the painter's load state.
@Composable
fun PageDetailImage(
    imageUrl: String,
    shape: Shape,
    aspectRatio: Float,
    cropImage: Boolean,
    detailView: AMSPageDetailView

) {

    // Reading painter.state below makes this composable recompose as loading moves on, so the
    // modifier choice tracks the current state.
    val painter = rememberAsyncImagePainter(model = imageUrl, error = painterResource(ThemeColors.errorImage()))



    // Base chain is 10 dp bottom padding, placeholder color in the shape, the aspect ratio, then
    // clipping; a ratio of 1.5 on a 300 dp wide slot gives a height of 200 dp.
    val modifier =
        with(Modifier) {
            padding(bottom = 10.dp)
        }.background(ThemeState.placeholderColor, shape).aspectRatio(aspectRatio).clip(shape)

    // Each branch yields its last expression: loadingEffect on the base chain while loading, the
    // back color otherwise, so success and error look the same.
    val imageModifier = if (painter.state is AsyncImagePainter.State.Loading) {
        modifier.background(ThemeState.placeholderColor, shape)
        modifier.loadingEffect()
    } else if (painter.state is AsyncImagePainter.State.Success) {
        modifier.padding(0.dp)
        modifier.background(detailView.backColor, shape)
    } else {
        modifier.padding(0.dp)
        modifier.background(detailView.backColor, shape)
    }


    // Crop fills the shape and cuts off the overflow; Fit shows the whole image inside it.
    Image(
        painter = painter,
        contentDescription = "",
        modifier = imageModifier,
        contentScale = if (cropImage) ContentScale.Crop else ContentScale.Fit
    )



}
