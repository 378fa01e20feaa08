package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import j6.MenuDataLoader
import kotlinx.coroutines.launch
import app.velrivo.android.network.models.customMenu.CustomMenu
import j6.MenuRepository
import result.ApiResult

class CustomMenuViewModel(val repository: MenuRepository) : ViewModel() {
    /**
     * Two holders of one type; each keeps its own latest result, so neither overwrites the other.
     */
    val customMenuResult: MutableLiveData<ApiResult<CustomMenu>> = MutableLiveData()
    val customMenuListResult: MutableLiveData<ApiResult<CustomMenu>> = MutableLiveData()

    /** The primary menu, from the server or, offline, from the cache. */
    fun fetchDefaultMenus(apiUrl: String, menuIds: String) = viewModelScope.launch {
        customMenuResult.value = safeApiCall { MenuDataLoader(repository, apiUrl, menuIds, true)() }
    }

    /** The secondary menu, from the server or, offline, from the cache. */
    fun fetchSecondaryMenu(apiUrl: String, menuIds: String) = viewModelScope.launch {
        customMenuListResult.value = safeApiCall { MenuDataLoader(repository, apiUrl, menuIds, false)() }
    }
}
