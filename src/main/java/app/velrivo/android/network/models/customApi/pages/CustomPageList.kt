package app.velrivo.android.network.models.customApi.pages

/** A list of custom pages. */
class CustomPageList : ArrayList<CustomPageListItem>()
