package app.velrivo.android.network.models.settings

/** The store's settings, one id and value each. */
class SettingsData : ArrayList<SettingsDataItem>()
