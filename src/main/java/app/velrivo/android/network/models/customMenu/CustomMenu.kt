package app.velrivo.android.network.models.customMenu

/** A WordPress menu: its top-level items. */
class CustomMenu : ArrayList<CustomMenuItem>()
