package app.checkout

import a1.b_2
import androidx.compose.foundation.c_2
import androidx.compose.ui.e_2
import c0.q_2
import m0.o_2
import s0.h1_2
import s0.j_2

class DropdownMenuContent(
    private val items: ArrayList<String>,
    private val selectedItem: h1_2<String>,
    private val expanded: h1_2<Boolean>,
    private val text: h1_2<String>,
    private val fragment: BillingFragment
) : (q_2, j_2, Int) -> Unit {

    override fun invoke(scope: q_2, composer: j_2, changed: Int) {
        // Only the 0x51 bits of changed are tested: 0x10 must be set and 0x01 and 0x40 clear.
        if ((changed and 0x51) == 16 && composer.v()) {
            composer.z()
        } else {
            // Emits one entry per item in list order; an empty list emits nothing.
            items.forEach { item ->

                // Remembers the click action, keyed on the states and the item
                val keys = arrayOf<Any>(selectedItem, item, expanded, text)
                composer.e(-568225417)
                var invalid = false
                // If any key reports a change, a new click action is built, so an action made for
                // another item or other states is not reused.
                for (key in keys) {
                    invalid = invalid or composer.K(key)
                }
                var onClickAction = composer.f()
                // An action is also built when composer.f() returns j_2.a_2.a, and is then stored
                // with composer.E.
                if (invalid || onClickAction === j_2.a_2.a) {
                    onClickAction = DropdownItemClickAction(selectedItem, item, expanded, text)
                    composer.E(onClickAction)
                }
                composer.I()

                val itemModifier = e_2.a_2.b

                o_2.b(
                    onClickAction as () -> Unit,
                    c_2.c(itemModifier, fragment.itemBackgroundColor),
                    false, null, null,
                    b_2.b(composer, -521918038, DropdownItemLabelContent(item, fragment)),
                    composer, 196608, 28
                )
            }
        }
    }
}
