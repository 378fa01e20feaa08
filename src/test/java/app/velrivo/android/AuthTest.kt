/*
 * Drives the login screens against a StoreBackend that is started afresh for each test. Each test
 * builds an AuthActivity, or reaches it from the home menu, types into the shown fragment's
 * fields, and then polls the main looper until the network answer has been handled. Results are
 * read back from the app's CMS_SHARED_PREFERENCES, from ApiData's stored login and profile, from
 * toasts and from the fragment in R.id.container. The backend is created and handed to startHost
 * before any activity is built, and it is shut down after each test.
 */
package app.velrivo.android

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import config.GlobalSettings
import app.velrivo.android.network.ApiData
import app.velrivo.android.ui.activities.AuthActivity
import app.velrivo.android.ui.activities.HomeActivity
import backend.StoreBackend
import fragments.LoggedInFragment
import fragments.LoginFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import viewmodel.registerUser

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthTest {
    /**
     * A getter, not a stored value, so each use reads the application of the current test's
     * environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val cms get() = app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    /**
     * Set in start and shut down in stop; being lateinit, any use before start throws.
     */
    private lateinit var backend: StoreBackend

    @Before
    fun start() {
        backend = StoreBackend()
        startHost(backend)
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Polls for up to 10 seconds, running queued main-thread work between checks so that callbacks
     * posted from network threads get delivered; it does not assert, so each caller checks the
     * condition itself afterwards.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    /**
     * setup and visible take the activity through create, start and resume and attach it to a
     * window, so fragment views exist and clicks reach them.
     */
    private fun auth(intent: Intent = Intent(app, AuthActivity::class.java)) =
        Robolectric.buildActivity(AuthActivity::class.java, intent).setup().visible().get()

    /**
     * Unchecked cast: the type argument is not verified here, so a wrong T fails only where the
     * result is used; shown<Any> is used where the test checks the type itself.
     */
    private fun <T> shown(activity: AuthActivity) = activity.supportFragmentManager.findFragmentById(R.id.container) as T

    /**
     * Both fields are filled before the click, since the click reads them as they stand.
     */
    private fun logIn(screen: LoginFragment, user: String, password: String) {
        screen.user.setText(user)
        screen.password.setText(password)
        screen.loginButton.performClick()
    }

    /**
     * Depth first and in child order, so a layout's texts come out in the order their views were
     * added; buttons count too, being TextViews.
     */
    private fun rows(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View) = rows(view).map { it.text.toString() }

    @Test
    fun theMenuLoginLogsTheCustomerInKeepsLoginAndProfileClosesAndIsNotOfferedAgain() {
        // The stored default data leaves the login module enabled and the custom menu empty, so
        // the menu's rows come from the app's own entries, among them Login.
        cms.edit().putString("default_data", """{"app_name":"Velrivo Store","store_authorization":1,"theme":{"app_settings":{
            "general_settings":{"disable_login_signup_module":0},"menu":{"menu_type":"custompro","custom_pro_menus":[]}}}}""").commit()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.menu_button).performClick()
        ShadowLooper.idleMainLooper()
        // first throws if no row reads exactly Login, so the test fails at that point.
        fun tapLogin() = rows(home.findViewById(R.id.container)).first { it.text.toString() == "Login" }.performClick()
        tapLogin()
        // nextStartedActivity hands back and clears the intent the Login row started, so the check
        // at the end sees only starts made after this one.
        val auth = auth(shadowOf(home).nextStartedActivity)
        val screen = shown<LoginFragment>(auth)
        screenshot(auth, "auth-login")
        logIn(screen, "anna@example.com", "Anna#2024")
        // The activity finishes once the login answer is handled; the token type and the billing
        // last name are then read from what ApiData stored.
        waitFor { auth.isFinishing }
        assertTrue(auth.isFinishing)
        assertTrue(cms.getBoolean("isLoggedIn", false))
        assertEquals("Bearer", ApiData.getLoginData(app)!!.token_type)
        assertEquals("Berg", ApiData.getUserProfileData(app)!!.billing!!.last_name)
        // back on the home screen, logged in: the menu's Login opens nothing
        tapLogin()
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefusedBeforeAnyCall() {
        val auth = auth()
        val screen = shown<LoginFragment>(auth)
        // An empty password is refused with a toast before any request is made, so the view
        // model's loginResult stays null.
        logIn(screen, "anna@example.com", "")
        assertEquals(app.getString(R.string.login_fields_empty), ShadowToast.getTextOfLatestToast())
        assertNull(screen.viewModel.loginResult.value)
        logIn(screen, "anna@example.com", "wrong")
        // The toast is posted after the result arrives, so one more idle runs it before the check.
        waitFor { screen.viewModel.loginResult.value != null }
        ShadowLooper.idleMainLooper()
        assertEquals("The password you entered for anna@example.com is incorrect.", ShadowToast.getTextOfLatestToast())
        assertFalse(auth.isFinishing)
        // A failed login stores neither the logged-in flag nor the login data.
        assertFalse(cms.contains("isLoggedIn") || cms.contains("login_data"))
    }

    @Test
    fun aRegisteredCustomersNameIsKeptAndShownInTheProfileAtLogin() {
        val auth = auth()
        val screen = shown<LoginFragment>(auth)
        // Registers through the view model with a two-word full name; the profile saved at login
        // is expected to hold the first word as first name and the second as last name.
        runBlocking { registerUser(screen.viewModel, "cara@example.com", "Cara#2024", "Cara Lind") }
        logIn(screen, "cara@example.com", "Cara#2024")
        waitFor { auth.isFinishing }
        val billing = ApiData.getUserProfileData(app)!!.billing!!
        assertEquals("Cara" to "Lind", billing.first_name to billing.last_name)
    }

    @Test
    fun withAnAdminTokenTheAppsListSearchesAndLogOutShowsTheLogin() {
        (app as BaseApplication).encryptedSharedPrefs.sharedPreferences!!.edit().putString("admin_token", "admin-1").commit()
        val auth = auth()
        val screen = shown<LoggedInFragment>(auth)
        // The list fills from the backend asynchronously; three rows are expected, each showing a
        // name and its state.
        waitFor { screen.apps.childCount == 3 }
        assertEquals(listOf("Velrivo Store · live", "Velrivo Outlet · draft", "Velrivo Blog · live"), texts(screen.apps))
        screenshot(auth, "auth-apps")
        // Typing into the search narrows the list to the one app whose text matches.
        screen.search.setText("Outlet")
        waitFor { screen.apps.childCount == 1 }
        assertEquals(listOf("Velrivo Outlet · draft"), texts(screen.apps))

        screen.logout.performClick()
        // Log out clears the token both in GlobalSettings and in the encrypted preferences, then
        // swaps back to LoginFragment as the only attached fragment.
        waitFor { GlobalSettings.adminToken.isEmpty() }
        ShadowLooper.idleMainLooper()
        assertEquals("", (app as BaseApplication).encryptedSharedPrefs.sharedPreferences!!.getString("admin_token", ""))
        assertTrue(shown<Any>(auth) is LoginFragment)
        assertEquals(1, auth.supportFragmentManager.fragments.size)
    }
}
