// Stand-in for the vendor's view library (not available here): the title bar, with only the members the app calls.
package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import listeners.TitleBarListener

/** A heading with a left button that reports its clicks to the listener. */
class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class LeftButton { NONE, BACK, MENU }
    enum class RightButton { NONE }

    private var listener: TitleBarListener? = null
    private var leftButton = LeftButton.NONE
    private val heading = TextView(context).apply { textSize = 18f; gravity = Gravity.CENTER }
    private val left = TextView(context).apply { textSize = 18f; setPadding(32, 16, 32, 16) }

    init {
        addView(heading, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        left.setOnClickListener { listener?.onLeftButtonClick(leftButton) }
    }

    fun setTitleBarStaticHeading(text: String) { heading.text = text }

    fun setLeftButton(button: LeftButton) {
        leftButton = button
        left.text = if (button == LeftButton.BACK) "←" else ""
    }

    fun setTitleBarListener(listener: TitleBarListener) { this.listener = listener }
}
