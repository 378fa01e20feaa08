/*
 * Builds the admin screen in code as a vertical layout holding a search field, a Log out button
 * and a paged list of apps. The view model is built on a MyAppsRepository over the API from
 * ApiProvider, and each PagingData it emits on appsFlow is handed to the adapter. Typing stores
 * the trimmed query on the view model and refreshes the adapter. Log out waits for the logout
 * call, reads its result from the view model, and only on Success clears the stored, global and
 * activity copies of the admin token before showing LoginFragment.
 */
package fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import config.GlobalSettings
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewModelFactory
import app.logging.AppLogger
import app.velrivo.android.BaseApplication
import app.velrivo.android.R
import app.velrivo.android.ui.activities.AuthActivity
import api.ApiProvider
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listener.MyAppsListener
import repository.MyAppsRepository
import result.ApiResult
import viewmodel.MyAppsLogoutCoroutine
import viewmodel.MyAppsViewModel

/** The admin's screen, shown by AuthActivity when an admin token is stored: the admin's apps, a search, and Log out. */
class LoggedInFragment : Fragment() {
    lateinit var viewModel: MyAppsViewModel
    lateinit var search: EditText
    lateinit var logout: Button
    lateinit var apps: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The factory receives the repository, so a view model built with this provider uses that
        // repository and the application.
        viewModel = ViewModelProvider(this, ViewModelFactory(MyAppsRepository(ApiProvider().buildApi()), requireActivity().application))[MyAppsViewModel::class.java]
        // The listener only writes a log line per loaded page, e.g. "page 2: 20 apps"; it never
        // touches the views.
        viewModel.listener = object : MyAppsListener {
            override fun onPageLoaded(page: Int, count: Int) = AppLogger.log("MyApps", "page $page: $count apps")
        }
        val adapter = AppsAdapter()
        // collectLatest drops an older PagingData still being submitted when a newer one arrives,
        // so only the latest query's pages reach the list.
        lifecycleScope.launch { viewModel.appsFlow.collectLatest { adapter.submitData(it) } }
        search = EditText(context).apply {
            setHint(R.string.search_apps)
            // The query is set before refresh() so it is already in place when the adapter's
            // reload starts; surrounding spaces are trimmed, so "  mail " becomes "mail".
            doAfterTextChanged { viewModel.searchQuery = it.toString().trim(); adapter.refresh() }
        }
        logout = Button(context).apply { setText(R.string.log_out); setOnClickListener { logOut() } }
        // The list gets a vertical LinearLayoutManager; without a layout manager a RecyclerView
        // shows no rows.
        apps = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is in raw pixels, not dp; the bottom is 0, so the list reaches the bottom
            // edge.
            setPadding(48, 160, 48, 0)
            setBackgroundColor(Color.WHITE)
            listOf(search, logout, apps).forEach { addView(it) }
        }
    }

    /** Logs the admin out: the stored admin token is cleared and the login screen takes this one's place. */
    private fun logOut() = lifecycleScope.launch {
        // The invoke suspends until the logout call finishes, which is why logoutResult can be
        // read on the next line.
        MyAppsLogoutCoroutine(viewModel)()
        val result = viewModel.logoutResult.value
        // Any result other than Success leaves the token in place; an Error's body message is
        // shown if present, else the generic request_failed text.
        if (result !is ApiResult.Success) return@launch showError((result as? ApiResult.Error)?.errorBody?.message ?: getString(R.string.request_failed))
        // The cast throws if this fragment is hosted by any activity other than AuthActivity.
        val activity = requireActivity() as AuthActivity
        (activity.application as BaseApplication).encryptedSharedPrefs.sharedPreferences?.edit()?.remove("admin_token")?.apply()
        // The encrypted preference entry is removed above; these two lines reset the in-memory
        // copies as well.
        GlobalSettings.adminToken = ""
        activity.adminToken = ""
        // The fragment removes itself first; LoginFragment is then placed through the activity's
        // own replaceFragment.
        parentFragmentManager.commit { remove(this@LoggedInFragment) }
        activity.replaceFragment(LoginFragment())
    }

    /** An app of the list as a row: its name and status. */
    private class AppsAdapter : PagingDataAdapter<JsonObject, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<JsonObject>() {
        /**
         * Rows are matched by their "id" element, so an app whose other fields changed is updated
         * in place rather than removed and re-added.
         */
        override fun areItemsTheSame(old: JsonObject, new: JsonObject) = old["id"] == new["id"]
        /**
         * Any field difference in the whole JSON object counts as changed content and rebinds the
         * row.
         */
        override fun areContentsTheSame(old: JsonObject, new: JsonObject) = old == new
    }) {
        // Each row is a plain TextView with 24 px vertical padding and 18 sp text; no layout file
        // is inflated.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(0, 24, 0, 24); textSize = 18f }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // getItem can return null for a placeholder, in which case both parts are empty and
            // the row reads " · ".
            val app = getItem(position)
            (holder.itemView as TextView).text = "${app?.get("app_name")?.asString.orEmpty()} · ${app?.get("status")?.asString.orEmpty()}"
        }
    }
}
