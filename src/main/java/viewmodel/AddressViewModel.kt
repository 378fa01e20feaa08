package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The events the address screens share through their activity. */
class AddressViewModel : ViewModel() {
    val sShowLoginButton = MutableLiveData<Boolean>()
    val sResetEvent = MutableLiveData<Boolean>()
    val sBackPressed = MutableLiveData<Boolean>()
    val sCancelEditPressed = MutableLiveData<Boolean>()
}
