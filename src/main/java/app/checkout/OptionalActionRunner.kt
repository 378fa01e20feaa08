/*
 * When invoked, disposes the settings sheet's current disposable and does nothing if it is null.
 */
package app.checkout

import app.settings.ui.SettingsBottomSheet

internal class OptionalActionRunner(private val owner: SettingsBottomSheet) : () -> Unit {
    override fun invoke() {
        owner.disposable?.dispose()
    }
}
