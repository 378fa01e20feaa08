package app.pages.ui

import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.fragment.app.b1_2

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import common.TextResolver

import m0.m6_2

import s0.h1_2
import s0.j3_2
import s0.o2_2

internal class PageTitleText(
    private val detailView: AMSPageDetailView,
    private val titleText: String,
    alignment: e1.b_2.a_2,
    private val maxLines: Int
) : (s0.j_2, Int) -> Unit {
    private val alignment: e1.a_2.b_2 = alignment

    override fun invoke(composer: s0.j_2, changed: Int) {
        if ((changed and 11) == 2 && composer.v()) {
            composer.z()
        } else {
            val fillWidth = androidx.compose.foundation.layout.g_2.f(androidx.compose.ui.e_2.a_2.b)
            val view = detailView
            // All four of the view's padding values are added on top of the g_2.f modifier.
            val columnModifier = androidx.compose.foundation.layout.f_2.g(fillWidth, view.startPadding, view.topPadding, view.endPadding, view.bottomPadding)
            composer.e(-483455358)
            val measurePolicy = c0.p_2.a(c0.c_2.c, e1.a_2.a_3.k, composer)
            composer.e(-1323940314)
            val compoundKeyHash = composer.F()
            val localMap = composer.C()
            val nodeFactory = z1.e_2.a_2.b_4
            val content = x1.t.a(columnModifier)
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
            var remembered: Any? = androidx.activity.i_2.b(0, content, o2_2(composer), composer, 2058660585, -492369756)
            val empty = s0.j_2.a_2.a
            val text = titleText
            // titleText seeds the state only when nothing is stored, so later titles do not
            // overwrite it.
            if (remembered == empty) {
                remembered = bi.j_2.z(text)
                composer.E(remembered)
            }
            composer.I()
            val textState = remembered as h1_2<String>
            composer.e(1157296644)
            val changedState: Boolean = composer.K(textState)
            var setter = composer.f()
            // The setter is rebuilt only when changedState is true or nothing is stored yet.
            if (changedState || setter == empty) {
                setter = TextValueSetter(textState)
                composer.E(setter)
            }
            composer.I()
            val onText = setter as (String) -> Unit
            // This runs on every pass with the raw titleText. The text shown is whatever textState
            // holds afterward.
            TextResolver.resolve(text, onText)
            val value = textState.getValue()
            // The alignment comes from the constructor, held in the field as e1.a_2.b_2.
            val textModifier = androidx.compose.foundation.layout.g_2.t().j(HorizontalAlignElement(alignment))
            val titleStyle = view.titleTextStyle
            // maxLines is passed to r2.h_2, and the result fills the textAlign slot.
            val textAlign = r2.h_2(maxLines)
            m6_2.b(value, textModifier, 0L, 0L, null, null, null, 0L, null, textAlign, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65020)
            l0.r.e(composer)
        }
    }
}
