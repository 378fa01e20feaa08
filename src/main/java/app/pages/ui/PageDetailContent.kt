package app.pages.ui

import androidx.fragment.app.b1_2

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import common.ShapeSettings
import common.TextResolver

import m0.m6_2

import s0.h1_2
import s0.j3_2
import s0.o2_2

internal class PageDetailContent(
    private val detailView: AMSPageDetailView,
    background: k1.v0_2,
    private val clickHandler: PageElement,
    private val title: String,
    private val textStyle: kf.x_2
) : (s0.j_2, Int) -> Unit {
    private val background: k1.q_2 = background

    override fun invoke(composer: s0.j_2, changed: Int) {
        // Mask 11 is 0b1011; the test holds only when bit 1 is set, bits 0 and 3 are clear, and
        // composer.v() returns true.
        if ((changed and 11) == 2 && composer.v()) {
            composer.z()
        } else {
            val modifierCompanion = androidx.compose.ui.e_2.a_2.b
            val view = detailView
            // Outer padding uses all four of the view's padding values, before the background and
            // click action are added.
            val paddedModifier = androidx.compose.foundation.layout.f_2.g(modifierCompanion, view.startPadding, view.topPadding, view.endPadding, view.bottomPadding)
            val roundedCorners = ShapeSettings.roundedCorners
            val shape = ShapeSettings.shape()
            // The background comes from the constructor and the shape from ShapeSettings.shape().
            // PageDetailClickAction receives the view and clickHandler.
            val boxModifier = androidx.compose.foundation.e_2.c(androidx.compose.foundation.c_2.a(paddedModifier, background, shape, 4), PageDetailClickAction(view, clickHandler))
            composer.e(733328855)
            val measurePolicy = c0.i_2.c(e1.a_2.a_3.a, false, composer)
            composer.e(-1323940314)
            val compoundKeyHash = composer.F()
            val localMap = composer.C()
            val nodeFactory = z1.e_2.a_2.b_4
            val content = x1.t.a(boxModifier)
            if (composer.x() !is s0.d_2) {
                b7.e_2.F()
                throw NullPointerException()
            }
            composer.u()
            if (composer.m()) {
                composer.t(nodeFactory)
            } else {
                composer.D()
            }
            j3_2.a(composer, measurePolicy, z1.e_2.a_2.f_4)
            j3_2.a(composer, localMap, z1.e_2.a_2.e_4)
            val setCompositeKeyHash = z1.e_2.a_2.i
            if (composer.m() || composer.f() != compoundKeyHash) {
                b1_2.c(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }
            com.google.android.gms.internal.mlkit_common.c_2.f(0, content, o2_2(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.c_2.a
            composer.e(-492369756)
            var remembered = composer.f()
            val empty = s0.j_2.a_2.a
            val text = title
            // The state is seeded from title only when nothing is stored yet, so a later title
            // does not overwrite it.
            if (remembered == empty) {
                remembered = bi.j_2.z(text)
                composer.E(remembered)
            }
            composer.I()
            val textState = remembered as h1_2<String>
            composer.e(1157296644)
            val changedState: Boolean = composer.K(textState)
            var setter = composer.f()
            // A new DetailTextSetter is built only when changedState is true or nothing is stored
            // yet.
            if (changedState || setter == empty) {
                setter = DetailTextSetter(textState)
                composer.E(setter)
            }
            composer.I()
            val onText = setter as (String) -> Unit
            // TextResolver.resolve runs on every pass through this branch, before textState is
            // read for display.
            TextResolver.resolve(text, onText)
            val value = textState.getValue()
            val alignedModifier = boxScope.b(modifierCompanion, e1.a_2.a_3.e)
            val startPadding = view.startPadding
            val verticalPadding = 11f
            // Vertical padding is fixed at 11f; only the start and end values follow the view.
            val textModifier = androidx.compose.foundation.layout.f_2.g(alignedModifier, startPadding, verticalPadding, view.endPadding, verticalPadding)
            val labelStyle = view.labelTextStyle
            // The colour comes from textStyle.p, while the rest of the style is
            // view.labelTextStyle.
            val color = textStyle.p
            m6_2.b(value, textModifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 0, 0, 65528)
            l0.r.e(composer)
        }
    }
}
