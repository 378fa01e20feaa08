package app.sidemenu

/** A social link at the foot of the slider menu. */
data class SocialMenuItem(val iconUrl: String?, val url: String, val size: Int)
