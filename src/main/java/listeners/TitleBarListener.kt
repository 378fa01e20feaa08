package listeners

import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** The title bar's callbacks: its buttons, search text and search start/cancel. */
interface TitleBarListener {
    fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButton?)
    fun onRightButtonClick(rightButton: AMSTitleBar.RightButton?)
    fun onTextChanged(textValue: String)
    fun onSearchStart()
    fun onSearchCancel()
}
