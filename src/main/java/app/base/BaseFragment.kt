/*
 * Provides the shared base for screens. It inflates a ViewBinding, builds a fragment-scoped
 * ViewModel from a repository the subclass supplies, and ties the fragment to its hosting
 * activity. Much of its behavior depends on whether that activity is HomeActivity, which gets the
 * bottom-navigation, title-bar, network-callback and fragment-stack calls; MainActivity,
 * CheckoutActivity and AuthActivity only take part in showing fragments. Back presses go through a
 * FragmentBackCallback that is registered while the fragment is resumed or shown and removed on
 * pause, hide or destroy. Network changes reach onNetworkAvailable or onNetworkLost only when
 * networkMonitorEnabled is true.
 */
package app.base

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import config.GlobalSettings
import androidx.viewbinding.ViewBinding
import app.checkout.NoBottomNavFragment
import app.checkout.NoNetworkCallbackFragment
import app.config.AppConfig
import app.velrivo.android.R as AppR
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.ApiData
import app.velrivo.android.ui.activities.AuthActivity
import app.velrivo.android.ui.activities.CheckoutActivity
import app.velrivo.android.ui.activities.HomeActivity
import app.velrivo.android.ui.activities.MainActivity
import app.listener.FragmentVisibilityListener
import app.logging.AppLogger
import app.network.NetworkManager
import app.theme.NetworkViewModel
import app.util.AppConstants
import app.view.FragmentPostRunnable
import api.ApiProvider
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import fragments.NoInternetFragment

/**
 * B, VM and R link the binding, the ViewModel and the repository handed to ViewModelFactory;
 * subclasses supply them through the four abstract members.
 */
abstract class BaseFragment<B : ViewBinding, VM : ViewModel, R : ApiRepository> :
    Fragment(),
    FragmentVisibilityListener {

    companion object {
        const val DEFAULT_ID = 0
    }

    lateinit var viewModel: VM
    /**
     * binding and viewModel are set in onCreateView, so reading them, or calling requireBinding,
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: B
    fun requireBinding(): B = binding
    lateinit var database: AppDatabase
    /**
     * Stays false unless a subclass sets it, and while it is false the network observer in
     * onViewCreated calls neither network hook.
     */
    var networkMonitorEnabled = false
    lateinit var networkManager: NetworkManager

    private var backCallback: FragmentBackCallback? = null

    protected val apiProvider = ApiProvider()

    abstract val app: Application
    abstract val viewModelClass: Class<VM>
    abstract fun createRepository(): R
    abstract fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): B

    /**
     * Marker interfaces on the subclass choose what happens. NoBottomNavFragment hides the bottom
     * navigation and any other fragment shows it, and NoNetworkCallbackFragment also unregisters
     * the activity's network callback. On any host other than HomeActivity, nothing changes.
     */
    override fun onVisible() {

        Log.d(javaClass.name, "Visible-------------------------------")

        if (this is NoBottomNavFragment) {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).setBottomNavVisibility(View.GONE)
            }
        } else {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).setBottomNavVisibility(View.VISIBLE)
            }
        }

        if (this is NoNetworkCallbackFragment) {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).unregisterNetworkCallback()
            }
        }
    }

    /**
     * HomeActivity adds the fragment through its own addFragment. MainActivity and
     * CheckoutActivity add it into AppR.id.container with a back-stack entry, and AuthActivity
     * replaces the current fragment. Any other host is ignored, and errors are printed, not
     * thrown.
     */
    fun showFragment(f: Fragment) {
        try {
            if (isAdded) {
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).addFragment(f, true)
                } else if (requireActivity() is MainActivity || requireActivity() is CheckoutActivity) {
                    val fragmentManager: FragmentManager =
                        requireActivity().supportFragmentManager
                    // A commit after the state is saved would throw IllegalStateException, so in
                    // that case the fragment is simply not shown.
                    if (!fragmentManager.isStateSaved) fragmentManager.commit {
                        add(AppR.id.container, f)
                        addToBackStack(null)
                    }
                } else if (requireActivity() is AuthActivity) {
                    (requireActivity() as AuthActivity).replaceFragment(f)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is kept so that later lifecycle steps can remove and re-add this same
        // instance. Passing this fragment as owner also drops the callback when the fragment is
        // destroyed.
        backCallback = FragmentBackCallback(this)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback!!)
        database = AppDatabase.provider.getDatabase(requireContext())
        networkManager = NetworkManager(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = inflateBinding(inflater, container)
        // ViewModelProvider asks the factory only when no VM of this class is stored for the
        // fragment. When the view is created again, the new repository is not used.
        val factory = ViewModelFactory(createRepository(), app)
        viewModel = ViewModelProvider(this, factory).get(viewModelClass)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log("BaseFragment", "${this.javaClass.name} -> DESTROYED")
        backCallback?.remove()
    }

    override fun onDetach() {
        super.onDetach()
        AppLogger.log("BaseFragment", "${this.javaClass.name} -> DETACHED")
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)

        // A hidden fragment stays resumed, so hiding removes the callback here. Showing adds it
        // back, and since the dispatcher asks the most recently added enabled callback first, back
        // presses reach this fragment again.
        if (!isHidden) backCallback?.let { requireActivity().onBackPressedDispatcher.addCallback(this, it) }
        else backCallback?.remove()
    }

    override fun onPause() {
        super.onPause()

        // Cleared on pause and set on resume, so currentScreen names the resumed fragment's class
        // and is cleared between screens.
        AppConstants.currentScreen = ""

        AppLogger.log("BaseFragment", "${this.javaClass.name} -> PAUSED")
        // Removing the callback here and re-adding it in onResume keeps back presses with the
        // fragment that is in front.
        backCallback?.remove()
    }

    override fun onResume() {
        super.onResume()

        AppConstants.currentScreen = this.javaClass.name

        AppLogger.log("BaseFragment", "${this.javaClass.name} -> RESUMED")

        if (isAdded) {
            backCallback?.let { requireActivity().onBackPressedDispatcher.addCallback(this, it) }
        }
    }

    override fun onStart() {
        super.onStart()
        AppLogger.log("BaseFragment", "${this.javaClass.name} -> STARTED")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.log("BaseFragment", "${this.javaClass.name} -> STOPPED")
    }

    /**
     * onViewCreated in BaseFragment checks for internet connectivity
     * and triggers either onNetworkAvailable() or onNetworkLost() callbacks.
     * */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLogger.log("BaseFragment", "${this.javaClass.name} -> VIEW CREATED")

        if (isAdded) {
            if (requireActivity() is HomeActivity) {
                // The NetworkViewModel is scoped to the activity, so every fragment on
                // HomeActivity watches one shared status. Observing with viewLifecycleOwner stops
                // delivery when this view is destroyed.
                ViewModelProvider(requireActivity())
                    .get(NetworkViewModel::class.java)
                    .networkStatus
                    ?.observe(viewLifecycleOwner, Observer { isConnected ->

                        if (isConnected == null) return@Observer

                        // true calls onNetworkAvailable and false calls onNetworkLost, but only
                        // while the fragment is added and monitoring is on; a null value is
                        // skipped above.
                        if (isConnected && isAdded && networkMonitorEnabled) {

                            AppLogger.log("Base Library", "------- Network monitor")
                            onNetworkAvailable()
                        } else if (isAdded && networkMonitorEnabled) {
                            onNetworkLost()
                        }
                    })

                // Posted to the view's message queue, so the FragmentPostRunnable runs after the
                // current UI pass rather than inside onViewCreated.
                view.post(FragmentPostRunnable(this, 1))
            }
        }
    }

    /**
     * Function to check network connectivity and show offline fragment if necessary
     *
     * @param ctx The context of the calling fragment
     * @param fragment The current BaseFragment instance
     */
    fun checkNetworkAndShowOffline(ctx: Context?, fragment: BaseFragment<*, *, *>): Boolean {

        // Creates the ApiData singleton on first use.
        if (ApiData.instance == null) ApiData.instance = ApiData()

        if (!AppConstants.isNetworkAvailable(ctx)) {

            // Returns false whenever there is no connection. The offline screen and the network
            // callback are added only on HomeActivity, outside offline mode, and when GlobalSettings.isPreview is
            // false.
            if (requireActivity() is HomeActivity && !AppConfig.isOfflineMode && !GlobalSettings.isPreview) {
                (requireActivity() as HomeActivity).addFragment(
                    NoInternetFragment(),
                    true
                )
                (requireActivity() as HomeActivity).registerNetworkCallback()
            }

            return false
        } else {
            return true
        }
    }

    /**
     * checkNetworkAndShowOffline always runs first. With no connection it returns false, so
     * offline mode alone decides the result: in offline mode the result is true and no offline
     * screen is added, because that screen also requires !isOfflineMode.
     */
    fun isNetworkReadyOrDemo(ctx: Context?, fragment: BaseFragment<*, *, *>): Boolean {
        return (checkNetworkAndShowOffline(ctx, fragment) || AppConfig.isOfflineMode)
    }

    /** The title bar's listener hands its button as nullable; with none the host's button stays. */
    @JvmName("setTitleBarLeftButtonOrNone")
    fun setTitleBarLeftButton(leftButton: AMSTitleBar.LeftButton?, fragment: Fragment) {
        if (leftButton != null) setTitleBarLeftButton(leftButton, fragment)
    }

    /**
     * The cast assumes HomeActivity. On any other host the ClassCastException is caught and
     * printed, and the button is not set.
     */
    fun setTitleBarLeftButton(leftButton: AMSTitleBar.LeftButton, fragment: Fragment) {
        try {
            if (isAdded) {
                (requireActivity() as HomeActivity).setLeftButton(leftButton, fragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from BaseFragment when network becomes available.
     * */
    open fun onNetworkAvailable() {
    }

    /**
     * Called from BaseFragment when network is lost.
     * */
    open fun onNetworkLost() {
    }

    /**
     * With no fromBottom argument, or with fromBottom false, the fragment pops itself. With true,
     * HomeActivity goes back, while other hosts, or a goBack that throws, finish the task's
     * activities through finishAffinity. onAfterBack runs after each of these unless an exception
     * reaches the outer catch.
     */
    open fun handleBackPress() {

        val bundle = arguments

        try {
            if (bundle != null && bundle.containsKey("fromBottom")) {
                val fromBottomNav = bundle.getBoolean("fromBottom")

                if (isAdded) {
                    if (!fromBottomNav) {
                        popFragment()
                    } else {
                        try {
                            if (requireActivity() is HomeActivity) {
                                (requireActivity() as HomeActivity).goBack()
                            } else {
                                requireActivity().finishAffinity()
                            }
                        } catch (e: Exception) {
                            requireActivity().finishAffinity()
                        }
                    }
                }
            } else {
                popFragment()
            }
            onAfterBack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun onAfterBack() {
    }

    /**
     * Removal happens only on HomeActivity; on other hosts this call does nothing.
     */
    fun popFragment() {
        if (isAdded) {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).removeFragment(this)
            }
        }
    }

    fun onContextDetached(context: Context?) {
        if (isAdded) {
            if (context is HomeActivity) {
                context.registerNetworkCallback()
            }
        }
    }

    fun onContextAttached(context: Context?) {
        if (isAdded) {
            if (context is HomeActivity) {
                context.unregisterNetworkCallback()
            }
        }
    }

    /**
     * The safe cast makes both helpers return null, with no effect, when the context is not
     * HomeActivity.
     */
    fun showBottomNavigation(context: Context) = (context as? HomeActivity)?.setBottomNavVisibility(View.VISIBLE)

    fun hideBottomNavigation(context: Context) = (context as? HomeActivity)?.setBottomNavVisibility(View.GONE)
}
