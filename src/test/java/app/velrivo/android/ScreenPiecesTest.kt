/*
 * Robolectric tests of single screen pieces: the settings bottom sheet, the merged-app screen,
 * AnimationActivity, HomeActivity's toasts and network view model, and the text action mode. No
 * backend runs; the store URL property points at a loopback port where nothing answers. The
 * helpers find the first Compose root in any view tree, read its semantics nodes, and click a node
 * by its visible text, then advance the fake clock in 50 ms steps. The sheet tests share one
 * DismissCallbackHolder that appends to events, so each test can check which callbacks fired and
 * in what order.
 */
package app.velrivo.android

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.actionmenu.TextActionModeCallback
import app.checkout.DismissDialogAction
import app.merge.ui.MergeScreenState
import app.merge.ui.mergeComposeContent
import app.settings.ui.DismissCallbackHolder
import app.settings.ui.SettingsBottomSheet
import app.settings.ui.SheetTexts
import app.theme.NetworkViewModel
import app.velrivo.android.ui.activities.AnimationActivity
import app.velrivo.android.ui.activities.HomeActivity
import backend.StoreBackend
import com.appmysite.baselibrary.mergeapp.AMSMergeComposeView
import kotlinx.coroutines.DisposableHandle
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The settings sheet, the merged-app screen, AnimationActivity, HomeActivity's toasts and view model, the text action mode. */
@RunWith(RobolectricTestRunner::class)
class ScreenPiecesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test, so this list starts empty in every test.
     */
    private val events = mutableListOf<String>()
    /**
     * Appending to one list shows that a confirm is reported before the dismissal that follows it.
     */
    private val callback = object : DismissCallbackHolder {
        override fun onConfirmed() { events += "confirmed" }
        override fun onDismissed() { events += "dismissed" }
    }

    @Before
    fun offline() {
        // nothing here needs the server: nothing answers on this port
        System.setProperty(StoreBackend.URL_PROPERTY, "http://127.0.0.1:9")
    }

    /**
     * Ten steps of 50 ms move the main looper half a second ahead, so delayed work such as a sheet
     * closing can finish.
     */
    private fun idle() = repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }

    private fun nodes(view: View, merged: Boolean = false): List<SemanticsNode> {
        // A depth-first search for the first view that is a Compose root; the non-null assertion
        // below fails if the tree has none.
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The merged tree folds a button's label into the clickable node, which click relies on.
        return find(view)!!.semanticsOwner.getAllSemanticsNodes(merged)
    }

    private fun texts(view: View) = nodes(view).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun click(view: View, text: String) {
        // The merged tree is used so the label text and OnClick sit on the same node; first throws
        // if no such button is shown.
        val node = nodes(view, merged = true).first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Idling lets the sheet's dismissal and its callbacks run before the caller checks them.
        idle()
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun show(host: HomeActivity, kind: String, overrides: SheetTexts? = null) = SettingsBottomSheet().apply {
        // The bottom_sheet argument picks which kind of sheet is shown.
        arguments = Bundle().apply { putString("bottom_sheet", kind) }
        // Overrides are set only when given, so the defaults for the kind remain otherwise.
        overrides?.let { sheetTexts = it }
        dismissCallback = callback
        // The kind doubles as the fragment tag.
        show(host.supportFragmentManager, kind)
        idle()
    }

    @Test
    fun settingsSheetShowsEachKindWithItsTextsAndConfirmReportsThenDismisses() {
        val host = home()
        val cancel = app.getString(R.string.cancel)
        // Texts are expected in the order title, message, cancel, confirm. The root sheet has no
        // cancel and confirms with "Close".
        val kinds = mapOf(
            "delete" to listOf("Delete account?", app.getString(R.string.delete_account_message), cancel, "Delete"),
            "language" to listOf(app.getString(R.string.confirm_change), app.getString(R.string.language_dialog_desc), cancel, app.getString(R.string.continu)),
            "logout" to listOf("Logout?", "Are you sure you want to logout?", cancel, "OK"),
            "root" to listOf(app.getString(R.string.confirm_change), app.getString(R.string.language_dialog_desc), "Close"),
            "settings" to listOf("Enable notifications", app.getString(R.string.display_popup_settings), cancel, "Enable"),
        )
        for ((kind, expected) in kinds) {
            events.clear()
            val sheet = show(host, kind)
            // The kind is passed as the assertion message, so a failure names the sheet.
            assertEquals(kind, expected, texts(sheet.requireView()))
            // The last expected text is the confirm button.
            click(sheet.requireView(), expected.last())
            assertEquals(kind, listOf("confirmed", "dismissed"), events)
            // Confirming also removes the sheet from the fragment manager.
            assertFalse(kind, sheet.isAdded)
        }
    }

    @Test
    fun sheetTextsReplaceTheDefaultsAndAnUnknownKindShowsAnEmptySheet() {
        val host = home()
        // Setting cancelable to false should reach the sheet's isCancelable.
        val texts = SheetTexts().apply { title = "Leave?"; message = "All is lost."; confirmText = "Leave"; cancelable = false }
        val sheet = show(host, "delete", texts)
        // The cancel label is not overridden, so it keeps its default string.
        assertEquals(listOf("Leave?", "All is lost.", app.getString(R.string.cancel), "Leave"), texts(sheet.requireView()))
        assertFalse(sheet.isCancelable)
        // An unknown kind shows no text at all.
        assertEquals(emptyList<String>(), texts(show(host, "birthday").requireView()))
    }

    @Test
    fun everyDismissalReportsAndDisposesWhatTheSheetHeld() {
        val host = home()
        var disposed = 0
        // The disposable is attached after the sheet is shown, and the test counts its disposals.
        val sheet = show(host, "logout").apply { disposable = DisposableHandle { disposed++ } }
        click(sheet.requireView(), app.getString(R.string.cancel))
        // Cancelling reports only the dismissal, with no confirm.
        assertEquals(listOf("dismissed"), events)
        assertEquals(1, disposed)

        val other = show(host, "settings").apply { disposable = DisposableHandle { disposed++ } }
        // DismissDialogAction is invoked directly, without any button.
        DismissDialogAction(other)()
        idle()
        assertFalse(other.isAdded)
        assertEquals(listOf("dismissed", "dismissed"), events)
        // The check is at least two: this path has to dispose the second handle, and it may do so
        // more than once.
        assertTrue(disposed >= 2)
    }

    private fun merge(enabled: Boolean): Pair<ComponentActivity, AMSMergeComposeView> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The flag menuISOpen is read from this view, while the content is built from it and the
        // state below.
        val view = AMSMergeComposeView(activity)
        activity.setContent(content = mergeComposeContent(view, MergeScreenState("Our shops", enabled)))
        idle()
        return activity to view
    }

    @Test
    fun mergedAppScreenShowsTheTitleAndOpensItsMenuSheetWhoseListIconReExpandsItKeepingTheViewsFlag() {
        val (activity, view) = merge(enabled = true)
        val root = activity.window.decorView
        // With the menu on, the title is the only text on screen.
        assertEquals(listOf("Our shops"), texts(root))
        // the sheet opens expanded, and the view's flag follows it
        assertTrue(view.menuISOpen)
        // Collects the action stored under one semantics key from every node that has it.
        fun act(key: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>>) = nodes(root).mapNotNull { it.config.getOrNull(key) }
        act(SemanticsActions.Collapse).single().action!!.invoke()
        // Each idle is 500 ms of fake time, so the sheet gets up to 5 seconds to settle collapsed.
        repeat(10) { if (view.menuISOpen) idle() }
        assertFalse(view.menuISOpen)
        // collapsed, the title row shows the list icon; a tap expands the sheet again
        act(SemanticsActions.OnClick).single().action!!.invoke()
        repeat(10) { if (!view.menuISOpen) idle() }
        assertTrue(view.menuISOpen)
    }

    @Test
    fun mergedAppScreenWithTheMenuOffRendersTheView() {
        val (activity, view) = merge(enabled = false)
        val root = activity.window.decorView
        assertEquals(listOf("Our shops"), texts(root))
        // With the menu off there is no sheet to expand or collapse.
        assertTrue(nodes(root).none { it.config.getOrNull(SemanticsActions.Expand) != null || it.config.getOrNull(SemanticsActions.Collapse) != null })
        assertFalse(view.menuISOpen)
    }

    private fun logoSize(intent: Intent): Float {
        // the logo's pulse never ends: frames come only as the clock is moved
        val paused = ShadowChoreographer.isPaused()
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(AnimationActivity::class.java, intent).setup()
        try {
            // 20 ms is enough time for the first frames of the pulse.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            // The logo is the only node with a content description.
            val logo = nodes(controller.get().window.decorView).single { it.config.getOrNull(SemanticsProperties.ContentDescription) != null }
            // Pixels divided by density give dp; for example, 200 px at density 2 gives 100.
            return logo.boundsInRoot.width / controller.get().resources.displayMetrics.density
        } finally {
            // the pulse goes with its screen; the frame it asked for is let through before the frames run freely again,
            // or Compose would wait for it in the next test
            controller.destroy()
            repeat(3) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
            ShadowChoreographer.setPaused(paused)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun animationActivityPulsesTheLogoWhenEnabledKeepsItStillWhenDisabledAndToasts() {
        val intent = Intent(app, AnimationActivity::class.java)
        // the pulse starts small; still, the logo has its full size
        assertEquals(80f, logoSize(Intent(intent)), 1f)
        // Disabled, the logo stays at its full 100 dp and the given message is toasted.
        assertEquals(100f, logoSize(Intent(intent).putExtra(AnimationActivity.EXTRA_ENABLED, false).putExtra(AnimationActivity.EXTRA_MESSAGE, "Hello")), 1f)
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())
        // the device's animations off: still as well
        ValueAnimator.setDurationScale(0f)
        try {
            assertEquals(100f, logoSize(Intent(intent)), 1f)
        } finally {
            ValueAnimator.setDurationScale(1f)
        }
    }

    @Test
    fun homeActivityToastsAndKeepsItsNetworkViewModelInItsOwnStore() {
        val host = home()
        host.showToast("Saved")
        // ShadowToast reports the most recent toast, so each toast is checked right after it is
        // shown.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        host.showErrorToast("Failed")
        assertEquals("Failed", ShadowToast.getTextOfLatestToast())
        host.onNetworkLost()
        // Idling lets the network loss reach the view model.
        idle()
        // A ViewModelStore key made by the default provider ends with the class's canonical name,
        // so exactly one such key means exactly one NetworkViewModel in the activity's own store.
        assertEquals(1, host.viewModelStore.keys().count { it.endsWith(NetworkViewModel::class.java.canonicalName!!) })
        // After the loss, the view model's status reads false.
        assertEquals(false, host.networkViewModel.networkStatus!!.value)
    }

    @Test
    fun textActionModeOffersCopyPasteCutSelectAllAndRunsTheChosenOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val field = EditText(activity).also { activity.setContentView(it) }
        val chosen = mutableListOf<String>()
        var closed = false
        // The lambda runs when the mode is destroyed, which the end of the test checks.
        val callback = TextActionModeCallback { closed = true }.apply {
            copyAction = { chosen += "copy" }; pasteAction = { chosen += "paste" }
            cutAction = { chosen += "cut" }; selectAllAction = { chosen += "selectAll" }
        }
        // startActionMode can return null here. In that case a PopupMenu's menu is filled by
        // calling onCreateActionMode with FakeMode.
        val mode = field.startActionMode(callback, ActionMode.TYPE_FLOATING)
        val menu = mode?.menu ?: PopupMenu(activity, field).menu.also { callback.onCreateActionMode(FakeMode, it) }
        // The menu must list copy, paste, cut and select all, in that order, using the platform's
        // own labels.
        assertEquals(
            listOf(android.R.string.copy, android.R.string.paste, android.R.string.cut, android.R.string.selectAll).map { activity.getString(it) },
            (0 until menu.size()).map { menu.getItem(it).title.toString() }
        )
        // Item id 2 runs only cutAction, and the click counts as handled.
        assertTrue(callback.onActionItemClicked(mode ?: FakeMode, menu.findItem(2)))
        assertEquals(listOf("cut"), chosen)
        // An item the callback did not create is not handled and runs nothing.
        assertFalse(callback.onActionItemClicked(mode ?: FakeMode, menu.add(0, 9, 9, "other")))
        // an action taken away leaves the menu when it is prepared again
        callback.pasteAction = null
        callback.onPrepareActionMode(mode, menu)
        // Paste is item id 1, so it must be gone after the menu is prepared again.
        assertNull(menu.findItem(1))
        callback.onDestroyActionMode(mode)
        // Destroying the mode runs the close lambda.
        assertTrue(closed)
    }

    /**
     * A do-nothing ActionMode whose getters return null, passed wherever the callback needs a mode
     * and no real one was started.
     */
    private object FakeMode : ActionMode() {
        override fun setTitle(title: CharSequence?) {}
        override fun setTitle(resId: Int) {}
        override fun setSubtitle(subtitle: CharSequence?) {}
        override fun setSubtitle(resId: Int) {}
        override fun setCustomView(view: View?) {}
        override fun invalidate() {}
        override fun finish() {}
        override fun getMenu() = null
        override fun getTitle() = null
        override fun getSubtitle() = null
        override fun getCustomView() = null
        override fun getMenuInflater() = null
    }
}
