package app.velrivo.android.network.models.countries

/** The store's countries. */
class CountryData : ArrayList<CountryDataItem>()
