/*
 * Builds the customer login form in code and runs the login in the fragment's lifecycle scope.
 * After the fields are checked, performLogin fills loginResult on the view model. On Success, the
 * raw login data and an isLoggedIn flag are written to preferences, and then the profile is
 * fetched and saved through ApiData if that call also succeeds. Also defines showError, which
 * LoggedInFragment uses as well.
 */
package fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ViewModelFactory
import app.theme.ErrorDialogHelper
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import api.ApiProvider
import com.google.gson.Gson
import j6.LoginRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.GetUserProfileCoroutine
import viewmodel.LoginViewModel
import viewmodel.performLogin

/**
 * The customer login screen, shown by AuthActivity when no admin token is stored. A login keeps the login data,
 * isLoggedIn and the profile in CMS_SHARED_PREFERENCES and closes AuthActivity, back to the screen that opened it.
 */
class LoginFragment : Fragment() {
    lateinit var viewModel: LoginViewModel
    lateinit var user: EditText
    lateinit var password: EditText
    lateinit var loginButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The view model uses a LoginRepository built on the API from ApiProvider.
        viewModel = ViewModelProvider(this, ViewModelFactory(LoginRepository(ApiProvider().buildApi()), requireActivity().application))[LoginViewModel::class.java]
        user = EditText(context).apply { setHint(R.string.login_user); inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS }
        // The password variation together with the text class masks the typed characters.
        password = EditText(context).apply { setHint(R.string.password); inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        loginButton = Button(context).apply { setText(R.string.login); setOnClickListener { login() } }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 160, 48, 48)
            setBackgroundColor(Color.WHITE)
            listOf(user, password, loginButton).forEach { addView(it) }
        }
    }

    private fun login() {
        // The user name is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        val login = user.text.toString().trim()
        val secret = password.text.toString()
        // Empty fields stop the login before any request is sent.
        if (login.isEmpty() || secret.isEmpty()) return showError(getString(R.string.login_fields_empty))
        // The application context is taken before launching, so the later steps use it rather than
        // the fragment's own context.
        val context = requireContext().applicationContext
        lifecycleScope.launch {
            // The password travels in the parameter map; the user name is passed on its own.
            performLogin(viewModel, login, hashMapOf("password" to secret))
            val result = viewModel.loginResult.value
            // On failure nothing is written, and the screen stays open.
            if (result !is ApiResult.Success) return@launch showError((result as? ApiResult.Error)?.errorBody?.message ?: context.getString(R.string.request_failed))
            // The login data is stored as its JSON text, and isLoggedIn is set in the same edit.
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("login_data", result.data.toString()).putBoolean("isLoggedIn", true).apply()
            // The profile is fetched only after the login has been saved, so a failed profile
            // fetch still leaves the customer logged in.
            GetUserProfileCoroutine(viewModel, login, secret).run()
            (viewModel.userProfileResult.value as? ApiResult.Success)?.let { ApiData.saveUserProfileData(context, Gson().toJson(it.data)) }
            // activity is null once the fragment has been detached; in that case nothing is
            // closed.
            activity?.finish()
        }
    }
}

/** Shows a message as the other screens show their errors: through ErrorDialogHelper, as a toast while the screen is added. */
fun Fragment.showError(message: String) = ErrorDialogHelper.handleError(message) {
    // The isAdded check is needed because requireContext throws once the fragment is detached.
    if (isAdded) Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
}
