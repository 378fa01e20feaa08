/*
 * Dismisses the settings sheet, then disposes its disposable if one is set.
 */
package app.checkout

import app.settings.ui.SettingsBottomSheet

class DismissDialogAction(private val dialog: SettingsBottomSheet) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        dialog.disposable?.dispose()
    }
}
