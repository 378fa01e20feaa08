package app.pages.ui

import androidx.fragment.app.b1_2

import c0.n1_2

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

import s0.h1_2
import s0.j3_2
import s0.o2_2

internal class PageListRefreshContent(
    private val listView: AMSPageListComposeView,
    private val modifier: kf.y_2<androidx.compose.ui.e_2>,
    private val footerModifier: kf.y_2<androidx.compose.ui.e_2>
) : (s0.j_2, Int) -> Unit {
    override fun invoke(composer: s0.j_2, changed: Int) {
        // Mask 11 is 0b1011, so the test needs bit 1 set and bits 0 and 3 clear.
        if ((changed and 11) == 2 && composer.v()) {
            composer.z()
        } else {
            composer.e(-492369756)
            var remembered = composer.f()
            if (remembered == s0.j_2.a_2.a) {
                // The loading flag starts false and is kept across passes once stored.
                remembered = bi.j_2.z(false)
                composer.E(remembered)
            }
            composer.I()
            
            val loading = remembered as h1_2<Boolean>
            val loadingState = loading.getValue()
            
            val view = listView
            // RefreshAction gets the same loading state object that the indicator reads below.
            val pullRefreshState = a0.g_2.s(loadingState, RefreshAction(view, loading), composer)
            
            val modifierCompanion = androidx.compose.ui.e_2.a_2.b
            val backgroundModifier = androidx.compose.foundation.c_2.a(modifierCompanion, view.backgroundColor, null, 6)
            
            val horizontalPadding = 0f
            // Padding is zero horizontally and 10f vertically, applied before g_2.f and the
            // pullRefreshState modifier.
            val verticalPadding = 10f
            val boxModifier = o0.k_2.a(
                androidx.compose.foundation.layout.g_2.f(androidx.compose.foundation.layout.f_2.g(backgroundModifier, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)), pullRefreshState)
            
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
            
            val zeroPadding = 0.0f
            // Of the four content padding values, only the fourth (30f) is non-zero.
            d0.a_2.a(null, null, n1_2(zeroPadding, zeroPadding, zeroPadding, 30f), false, null, null, null, false, PageListContent(view, modifier, footerModifier), composer, 384, 251)
            
            // The pull-to-refresh indicator is only drawn when refreshing is enabled.
            if (view.pullToRefreshEnabled) {
                // This reads loading again instead of reusing the earlier loadingState value.
                o0.f_2.a(loading.getValue(), pullRefreshState, boxScope.b(modifierCompanion, e1.a_2.a_3.b), 0L, 0L, false, composer, 64, 56)
            }
            l0.r.e(composer)
        }
    }
}
