// Stand-in for the vendor's view library (not available here): the merged-app view, with only the members the app calls.
package com.appmysite.baselibrary.mergeapp

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class AMSMergeComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The colour of the screen's header and of the view's own content. */
    var backgroundColor: Color = Color.White

    /** Whether the app's menu sheet is open. */
    var menuISOpen: Boolean = false

    /** Draws the view's own content: its background. */
    @Composable
    fun render() {
        Box(Modifier.fillMaxSize().background(backgroundColor))
    }
}
