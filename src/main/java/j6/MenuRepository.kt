/*
 * Holds the API service, an optional database and an optional connectivity manager for menu
 * loading, on top of ApiRepository.
 */
package j6

import app.velrivo.android.base.AppDatabase
import app.base.ApiRepository
import api.ApiService
import app.network.NetworkManager

public class MenuRepository(
    api: ApiService,
    database: AppDatabase?,
    connectivity: NetworkManager?,
) : ApiRepository() {

    public val connectivity = connectivity
    public val database = database
    public val api = api
}
