/*
 * Fills one checkbox row of a list from a MultipleOptionData item. It finds the CheckBox in the
 * row view, colors it from the view model's text and background colors, and shows the item's name
 * and selected flag. The index and payload arguments are not used.
 */
package app.checkout

import android.view.View
import android.widget.CheckBox
import androidx.compose.ui.graphics.toArgb
import app.velrivo.android.R
import app.velrivo.android.network.models.checkoutFields.MultipleOptionData

class CheckboxOptionBinder(
    private val viewModel: CheckoutViewModel,
    private val options: ArrayList<MultipleOptionData>
) : (Int, MultipleOptionData, List<*>, View) -> Unit {
    override fun invoke(p0: Int, p1: MultipleOptionData, p2: List<*>, p3: View) {
        val checkBox = p3.findViewById<CheckBox>(R.id.check_box)
        checkBox.setTextColor(viewModel.textColor.toArgb())
        checkBox.setBackgroundColor(viewModel.backgroundColor.toArgb())
        checkBox.text = p1.name
        checkBox.isChecked = p1.isSelected
        checkBox.setOnCheckedChangeListener(OptionCheckedChangeListener(options, checkBox))
    }
}
