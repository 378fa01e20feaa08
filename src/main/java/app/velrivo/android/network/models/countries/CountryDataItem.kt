package app.velrivo.android.network.models.countries

/** One country: its code, its name and its states. */
data class CountryDataItem(
    val code: String = "",
    val name: String = "",
    val states: List<State> = emptyList()
)
