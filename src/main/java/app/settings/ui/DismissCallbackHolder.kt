package app.settings.ui

/** The result of a SettingsBottomSheet: its confirm button, and every dismissal. */
interface DismissCallbackHolder {
    fun onConfirmed()
    fun onDismissed()
}
