package app.velrivo.android.network.models.customerLanguage

/** One of the store's languages: its name, its code and the system locale code. */
data class CustomerLanguageModel(
    val name: String = "",
    val code: String = "",
    val systemCode: String = ""
)
