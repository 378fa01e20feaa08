package app.checkout

import android.widget.CheckBox
import android.widget.CompoundButton
import app.velrivo.android.network.models.checkoutFields.MultipleOptionData

/** Marks the option whose name the check box shows as selected or not, as the box is ticked. */
class OptionCheckedChangeListener(
    private val options: ArrayList<MultipleOptionData>,
    private val checkBox: CheckBox
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        options.find { it.name == checkBox.text.toString() }?.isSelected = isChecked
    }
}
