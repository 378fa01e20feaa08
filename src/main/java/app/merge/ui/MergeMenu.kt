/*
 * Provides the two parts of the merged-app menu screen. MergeMenuContent renders the view's own
 * content inside a full-width column. MergeMenuBody draws a full-size box in the view's background
 * colour.
 */
package app.merge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.appmysite.baselibrary.mergeapp.AMSMergeComposeView
import kotlinx.coroutines.CoroutineScope

/** The menu sheet of the merged-app screen: the view's own content. */
@Composable
fun MergeMenuContent(view: AMSMergeComposeView) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // render draws inside the Column, so its pieces stack vertically.
        view.render()
    }
}

/** The screen behind the menu sheet, in the view's background colour. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MergeMenuBody(
    view: AMSMergeComposeView,
    state: MergeScreenState,
    textState: MutableState<String>,
    scope: CoroutineScope,
    sheetState: BottomSheetScaffoldState,
    modalVisible: MutableState<Boolean>
) {
    // The box has no children; it only fills all the available space with the background colour.
    Box(modifier = Modifier.fillMaxSize().background(view.backgroundColor))
}
