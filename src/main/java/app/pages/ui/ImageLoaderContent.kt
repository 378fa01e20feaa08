package app.pages.ui

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import common.ImageDefaults
import common.LoadingModifiers

import theme.AppColors

internal class ImageLoaderContent(
    private val padding: Float,
    private val background: k1.x0_2,
    private val detailView: AMSPageDetailView,
    private val title: String,
    private val centered: Boolean
) : (s0.j_2, Int) -> Unit {
    override fun invoke(composer: s0.j_2, changed: Int) {
        if ((changed and 11) == 2 && composer.v()) {
            composer.z()
        } else {
                // title is the painter's first argument and also the imageUrl passed to
                // ImageClickAction.
                val painter = s6.p_2.b(title, null, d2.d_2.a(ImageDefaults.placeholderResId(), composer), null, null, null, composer, 512, 506)
                val modifierCompanion = androidx.compose.ui.e_2.a_2.b
                val view = detailView
                var imageModifier = androidx.compose.foundation.layout.f_2.g(modifierCompanion, view.startPadding, view.topPadding, view.endPadding, view.bottomPadding)
                val placeholderColor = AppColors.imageBackground
                val shape = background
                // The order is: the placeholder-colour background with the shape, then padding,
                // then ImageClickAction, then androidx.activity.r.v0 with the same shape.
                imageModifier = androidx.activity.r.v0(androidx.compose.foundation.e_2.c(androidx.compose.foundation.layout.b_2.a(androidx.compose.foundation.c_2.b(imageModifier, placeholderColor, shape), padding), ImageClickAction(view, title)), shape)
                // Only the s6.c_2.b_2.c_3 state gets LoadingModifiers.placeholder; every other
                // state ends with a view.backColor background.
                val finalModifier: androidx.compose.ui.e_2 = if (painter.j() is s6.c_2.b_2.c_3) {
                    androidx.compose.foundation.c_2.b(imageModifier, AppColors.imageBackground, shape)
                    LoadingModifiers.placeholder(imageModifier)
                } else if (painter.j() is s6.c_2.b_2.d_2) {
                    androidx.compose.foundation.layout.f_2.d(imageModifier, 0f)
                    androidx.compose.foundation.c_2.b(imageModifier, view.backColor, shape)
                } else {
                    androidx.compose.foundation.layout.f_2.d(imageModifier, 0f)
                    androidx.compose.foundation.c_2.b(imageModifier, view.backColor, shape)
                }
                
                // The content description is empty. centered selects x1.f_2.a_2.a, otherwise
                // x1.f_2.a_2.b.
                z.r0_2.a(painter, "", finalModifier, null, if (centered) x1.f_2.a_2.a else x1.f_2.a_2.b, 0.0f, null, composer, 48, 104)
        }
    }
}
