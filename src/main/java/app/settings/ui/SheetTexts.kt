package app.settings.ui

/** Texts a caller gives a SettingsBottomSheet in place of its defaults, and whether it may be cancelled. */
class SheetTexts {
    var title: String? = null
    var message: String? = null
    var confirmText: String? = null
    var cancelable: Boolean = true
}
