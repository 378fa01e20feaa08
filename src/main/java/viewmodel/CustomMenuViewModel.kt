package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.customMenu.CustomMenu
import j6.MenuRepository
import result.ApiResult

class CustomMenuViewModel(val repository: MenuRepository) : ViewModel() {
    /**
     * Two holders of one type; each keeps its own latest result, so neither overwrites the other.
     */
    val customMenuResult: MutableLiveData<ApiResult<CustomMenu>> = MutableLiveData()
    val customMenuListResult: MutableLiveData<ApiResult<CustomMenu>> = MutableLiveData()
}
