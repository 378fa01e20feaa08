/*
 * Extension on the page list view that draws the header with the opened icon and its opened flag
 * set to true.
 */
package app.pages.ui

import com.appmysite.baselibrary.custompages.AMSPageListComposeView
import app.theme.ThemeColors
import androidx.compose.runtime.Composable

@Composable
fun  AMSPageListComposeView.PageListOpenedContent() {
    // Header in its opened state.
    PageHeader(ThemeColors.openedHeaderIcon(), true)

}
