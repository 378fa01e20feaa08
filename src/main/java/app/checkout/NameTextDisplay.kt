package app.checkout

import l2.b0_2
import m0.m6_2
import s0.h1_2
import s0.j_2
import app.theme.AppTypography

class NameTextDisplay(
    private val fragment: BillingFragment,
    private val name: h1_2<String>
) : (j_2, Int) -> Unit {

    override fun invoke(composer: j_2, changed: Int) {
        // Only bits 0xb of changed are tested; 2 with composer.v() skips.
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.z()
        } else {
            // Reads name.value on each call, so the latest name is shown.
            m6_2.b(
                name.value, null, fragment.textColor, 0L, null, b0_2.w, AppTypography.fontFamily,
                0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 130970
            )
        }
    }
}
