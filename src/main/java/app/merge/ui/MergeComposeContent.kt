/*
 * Builds a composable lambda for a merged-app screen: a title row on top, followed by either a
 * bottom sheet scaffold or the view's own rendering, chosen by screenState.isEnabled. Four
 * remembered state holders connect the parts. expandedState starts true, and in the enabled branch
 * it is rewritten on each composition from the sheet's current value, which sets the title width
 * and whether the list icon shows. Tapping that icon sets menuVisibleState, which the sheet branch
 * turns into a one-time expand call, while composeView.menuISOpen tracks the same sheet value.
 */
package app.merge.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.velrivo.android.R
import app.theme.ErrorDialogHelper
import app.theme.ThemeHelper
import app.theme.primaryTextColor
import com.appmysite.baselibrary.mergeapp.AMSMergeComposeView
import kotlinx.coroutines.launch

/**
 * Title header of the merged app; when enabled, a bottom sheet menu follows it,
 * otherwise the view renders its own content.
 */
@OptIn(ExperimentalMaterialApi::class)
fun mergeComposeContent(
    composeView: AMSMergeComposeView,
    screenState: MergeScreenState
): @Composable () -> Unit = {
    val expandedState = remember { mutableStateOf(true) }
    val menuVisibleState = remember { mutableStateOf(false) }
    val modalVisibleState = remember { mutableStateOf(false) }
    val textState = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(composeView.backgroundColor)
        ) {
            Row(
                modifier = Modifier
                    .padding(start = 20.dp, top = 66.dp, end = 20.dp, bottom = 18.dp)
                    .fillMaxWidth()
            ) {
                // Shadows the outer textState that is passed to MergeMenuBody; this one holds only
                // the title, starting from the untranslated screenState.text.
                val textState = remember { mutableStateOf(screenState.text) }
                // This runs on every recomposition of this row, and each callback result
                // overwrites the title state.
                ErrorDialogHelper.translate(screenState.text) { text -> textState.value = text }
                // When the sheet is not expanded, the title takes 0.9 of the row width to leave
                // room for the icon: on a 360 dp row, 40 dp of padding leaves 320 dp, so the title
                // gets 288 dp.
                Text(
                    text = textState.value,
                    modifier = Modifier.fillMaxWidth(if (expandedState.value) 1F else 0.9F),
                    color = primaryTextColor(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(
                        ThemeHelper.loadTypeface(composeView.context, ThemeHelper.defaultFontFamily)
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // expandedState is only written in the enabled branch below, so the icon can only
                // appear there, after the sheet leaves Expanded.
                if (!expandedState.value) {
                    // The weighted spacer takes the width left after the title and icon, which
                    // pushes the icon to the row's end.
                    Spacer(modifier = Modifier.weight(1f).background(Color.Transparent))
                    // The tap only raises a request flag; the sheet branch below performs the
                    // expansion.
                    Image(
                        painter = painterResource(R.drawable.ic_merge_app_list_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(16.6.dp)
                            .clickable { menuVisibleState.value = true }
                    )
                }
            }
        }

        if (screenState.isEnabled) {
            val coroutineScope = rememberCoroutineScope()
            // The sheet's starting value is taken from expandedState when the state is first
            // created; after that, values flow the other way, from the sheet into expandedState.
            val sheetState = rememberBottomSheetScaffoldState(
                bottomSheetState = rememberBottomSheetState(
                    if (expandedState.value) BottomSheetValue.Expanded else BottomSheetValue.Collapsed
                )
            )
            // Trace: the user collapses the sheet, currentValue becomes Collapsed, expandedState
            // turns false, and the title narrows as the icon appears. Tapping the icon expands the
            // sheet, and the icon disappears again.
            expandedState.value = sheetState.bottomSheetState.currentValue == BottomSheetValue.Expanded
            composeView.menuISOpen = sheetState.bottomSheetState.currentValue == BottomSheetValue.Expanded
            // A tap on the list icon expands the sheet once, then the request is cleared
            if (menuVisibleState.value) {
                // expand() is a suspending animation, so it runs in the remembered scope instead
                // of directly in composition.
                coroutineScope.launch { sheetState.bottomSheetState.expand() }
                menuVisibleState.value = false
            }
            // With a zero peek height, a collapsed sheet is fully hidden, so the icon is the way
            // to reopen it.
            BottomSheetScaffold(
                sheetContent = { MergeMenuContent(composeView) },
                scaffoldState = sheetState,
                sheetPeekHeight = 0.dp,
                content = {
                    MergeMenuBody(composeView, screenState, textState, coroutineScope, sheetState, modalVisibleState)
                }
            )
        } else {
            // No sheet state exists here and expandedState stays true, so the title keeps its full
            // width.
            composeView.render()
        }
    }
}
