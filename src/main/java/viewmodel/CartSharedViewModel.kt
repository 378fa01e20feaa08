/*
 * Holds the cart screens' shared state as LiveData fields that fragments observe and write, plus
 * two message helpers and a background quantity refresh. Most fields are public mutable LiveData,
 * so any observer can also set them. refreshCartQuantity fetches the cart on the IO dispatcher,
 * sums the item quantities, then posts the total on the main thread. notifySuccess and
 * postNotification set values directly, so they must be called from the main thread.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.cart.CartProductItem
import app.velrivo.android.network.models.cart.CouponModelElement
import app.velrivo.android.network.models.shipping.Coupons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CartSharedViewModel : ViewModel() {

    val cartItemsLiveData = MutableLiveData<ArrayList<CartProductItem>>()
    val cartTotal = MutableLiveData<Float>()
    val discount = MutableLiveData<Float>()


    val couponsLiveData = MutableLiveData<ArrayList<CouponModelElement>>()
    /**
     * A plain list, not LiveData, so changes to it reach no observer unless couponsLiveData is set
     * as well.
     */
    val coupons = arrayListOf<CouponModelElement>()
    val couponOptions = MutableLiveData<List<Coupons>>()

    val isCartEmpty = MutableLiveData<Boolean>()

    /**
     * The Boolean marks the message as visible and the String is its text; postNotification always
     * sets the flag to true.
     */
    val messagesVisible = MutableLiveData<Pair<Boolean, String>>()
    val isSuccess = MutableLiveData<Boolean>()
    val message = MutableLiveData<String>()

    val isProcessing = MutableLiveData<Boolean>()
    val couponApplied = MutableLiveData<Boolean>()

    val cartQuantity = MutableLiveData<Int>()

    val cartId = MutableLiveData<Long>()

    fun notifySuccess(){
        isSuccess.value = true
    }

    fun postNotification(message: String){

        messagesVisible.value = Pair(true, message)

    }



      fun refreshCartQuantity(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {

                // Creates the ApiData singleton on first use so the fetch below has an instance to
                // work with.
                if(ApiData.instance == null){
                    ApiData.instance = ApiData()

                }
            val cartProducts = ApiData.getCartItems(context )

            // Sums the quantities of all items; for example, items with quantities 2 and 3 give 5,
            // and an empty cart gives 0.
            var totalQuantity = 0

            cartProducts.map {
                totalQuantity = totalQuantity + it.quantity.toInt()
            }

            // LiveData value is set on the main thread
            withContext(Dispatchers.Main) {
                cartQuantity.value = totalQuantity
            }
        }
    }
}
