/*
 * Holds the slider menu's look and items as plain mutable fields that callers fill. Every field
 * starts null, false or empty, so readers must handle unset values.
 */
package app.sidemenu

import androidx.compose.ui.graphics.Color
import app.theme.ThemeColorSet

/** The slider menu's style, from the menu settings, and its primary and secondary items. */
class MenuState {
    var backgroundColor: ThemeColorSet? = null
    var menuText: String? = null
    var barType: String? = null
    var isDarkMode: Boolean = false
    var borderColor: Color? = null
    var textColor: Color? = null
    var logoUrl: String? = null
    var primaryTextColor: Color? = null
    var primaryIconColor: Color? = null
    var primaryGridBorderColor: Color? = null
    /**
     * Grid backgrounds use ThemeColorSet so they can hold a gradient, while borders and text take
     * a single Color.
     */
    var primaryGridBgColor: ThemeColorSet? = null
    var primaryIconShape: String? = null
    var primaryShowGridLayout: Boolean = false
    var primaryShowText: Boolean = false
    var primaryShowIcons: Boolean = false
    /**
     * Stays null until the settings give a column count.
     */
    var primaryGridColumn: Int? = null
    var secondaryTextColor: Color? = null
    var secondaryIconColor: Color? = null
    var secondaryGridBorderColor: Color? = null
    var secondaryGridBgColor: ThemeColorSet? = null
    var secondaryIconShape: String? = null
    var secondaryShowGridLayout: Boolean = false
    var secondaryShowText: Boolean = false
    var secondaryShowIcons: Boolean = false
    var secondaryGridColumn: Int? = null
    /**
     * This is the backing field. enableHapticOnTouch reads and writes it, so both names always
     * show the same value.
     */
    @JvmField var hapticEnabled: Boolean = false
    var enableHapticOnTouch: Boolean
        get() = hapticEnabled
        set(value) { hapticEnabled = value }
    var socialMenuItems: List<SocialMenuItem> = emptyList()
    var primaryItems: List<SideMenuItem>? = null
    var secondaryItems: List<SideMenuItem>? = null
}
