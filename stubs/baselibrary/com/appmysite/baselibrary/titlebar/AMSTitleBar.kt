// Stand-in for the vendor's view library (not available here): the title bar, with only the members the app calls.
package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class LeftButton { NONE, BACK, MENU }
}
