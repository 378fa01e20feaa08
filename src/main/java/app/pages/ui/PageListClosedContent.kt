/*
 * Extension on the page list view that draws the header with the closed icon and its opened flag
 * set to false.
 */
package app.pages.ui

import com.appmysite.baselibrary.custompages.AMSPageListComposeView
import app.theme.ThemeColors
import androidx.compose.runtime.Composable

@Composable
fun  AMSPageListComposeView.PageListClosedContent() {


    // Header in its closed state.
    PageHeader(ThemeColors.closedHeaderIcon(), false)


}
