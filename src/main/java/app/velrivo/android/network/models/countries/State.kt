package app.velrivo.android.network.models.countries

/** One state of a country: its code and its name. */
data class State(
    val code: String = "",
    val name: String = ""
)
