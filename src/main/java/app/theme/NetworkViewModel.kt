package app.theme

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The host activity's network status, shared by its fragments. */
class NetworkViewModel : ViewModel() {
    val networkStatus: MutableLiveData<Boolean?>? = MutableLiveData(null)
}
