package app.common

import app.checkout.OptionalActionRunner
import app.settings.ui.SettingsBottomSheet

/** A sheet's step after its dismissal, by number: 1 disposes what the sheet held. */
class FragmentRunnable(private val sheet: SettingsBottomSheet, private val action: Int) : Runnable {
    override fun run() {
        if (action == 1) OptionalActionRunner(sheet)()
    }
}
