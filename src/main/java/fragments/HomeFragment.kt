/*
 * Runs the start-up loads in one coroutine in onCreate: app settings, the full country list,
 * default data, then the dashboard. Each result is stored into ApiData only when it is a Success.
 * Both view models are scoped to this fragment and share one API instance.
 */
package fragments

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ViewModelFactory
import app.velrivo.android.network.ApiData
import app.velrivo.android.ui.activities.HomeActivity
import api.ApiProvider
import j6.CartRepository
import j6.SplashRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.CartCountryDataCollector
import viewmodel.CartViewModel
import viewmodel.SplashAsyncDashboardCoroutine
import viewmodel.SplashDefaultDataCoroutine
import viewmodel.SplashInitDataCoroutine
import viewmodel.SplashViewModel

/** The launcher's first screen: it loads the start-up data into ApiData while the splash shows, then opens the home host. */
class HomeFragment : Fragment() {
    lateinit var splashViewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = ApiProvider().buildApi()
        val factory = ViewModelFactory(SplashRepository(api), requireActivity().application)
        splashViewModel = ViewModelProvider(this, factory)[SplashViewModel::class.java]
        val countries = ViewModelProvider(this, ViewModelFactory(CartRepository(api), requireActivity().application))[CartViewModel::class.java]
        // The instance is created here because the later steps write through the !! accessor.
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val context = requireContext().applicationContext
        lifecycleScope.launch {
            // A step whose result is not a Success stores nothing, and the next step still runs.
            SplashInitDataCoroutine(splashViewModel, "app-settings")()
            (splashViewModel.initDataResult.value as? ApiResult.Success)?.let { ApiData.instance!!.setAppSettings(context, it.data) }
            // the store's countries, all of them ("countries/"): the address screen narrows them by the store's settings
            countries.CartCountryDataCollector("")
            (countries.countryData.value as? ApiResult.Success)?.let { ApiData.saveCountries(context, it.data) }
            SplashDefaultDataCoroutine(splashViewModel, "default-data")()
            (splashViewModel.defaultDataResult.value as? ApiResult.Success)?.let { ApiData.instance!!.setDefaultData(context, it.data) }
            // The dashboard result is not checked; only defaultDataResult decides whether the home
            // host opens.
            SplashAsyncDashboardCoroutine(splashViewModel, "dashboard")()
            // isAdded keeps requireContext and requireActivity from throwing if the fragment was
            // detached while the loads ran.
            if (splashViewModel.defaultDataResult.value is ApiResult.Success && isAdded) {
                startActivity(Intent(requireContext(), HomeActivity::class.java))
                // Finishing the launcher activity stops back from returning to the splash.
                requireActivity().finish()
            }
        }
    }
}
