package app.velrivo.android.network.models.defaultData

import app.velrivo.android.network.models.customerLanguage.CustomerLanguageModel

/** The store's default data: its default language and languages, currency, app identity, theme and API endpoints. */
data class DefaultData(
    val language: String? = null,
    val currency_symbol: String? = null,
    val app_name: String = "",
    val app_id: Int = 0,
    val user_id: Int = 0,
    val aws_url: String = "",
    val aws_directory: AwsDirectory? = null,
    val store_authorization: Int = 0,
    val account_settings: List<AccountSetting>? = null,
    val api_version_info: ApiVersionInfo? = null,
    val theme: Theme? = null,
    val languages: List<CustomerLanguageModel>? = null
)
