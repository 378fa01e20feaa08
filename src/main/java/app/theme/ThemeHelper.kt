/*
 * Holds app-wide theme and font state in one singleton: the theme slots, text defaults, the RTL
 * flag and the current mode. setTheme pushes a mode into ThemeColors and AppTheme, then refreshes
 * the ThemeState colors from AppTheme. The color helpers turn a ThemeColor's hex and opacity into
 * an ARGB int and fall back to white. The font loaders always return a Typeface, using a default
 * font when loading fails.
 */
package app.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi
import app.velrivo.android.R
import model.ThemeColor
import model.ThemeData
import app.logging.AppLogger
import kotlin.math.roundToInt

object ThemeHelper {
    var primaryTheme: ThemeData? = null
    var secondaryTheme: ThemeData? = null
    var tertiaryTheme: ThemeData? = null
    @JvmField
    var activeTheme: ThemeData? = null
    var fallbackTheme: ThemeData? = null
    var fontScale: Float = 0.0f
    var defaultTextSize: Float? = 16.0f
    var defaultColor: Int? = -1
    var defaultFontFamily: String = "Poppins-SemiBold"
    var smallTextSize: Int = 10
    var isCustomFontLoaded: Boolean = false
    var useSystemFonts: Boolean = false
    var isRtl: Boolean = false
    var currentTheme: ThemeMode = ThemeMode.LIGHT
    var isInitialized: Boolean = false
    val settings: ThemeData? get() = getActiveTheme()

    /**
     * Both branches pass activeTheme, which may be null, to AppTheme.resolveTheme, and the
     * settings property reads through here.
     */
    fun getActiveTheme(): ThemeData? {
        val theme = activeTheme
        if (activeTheme == null || activeTheme?.colorTheme == null || theme?.colorTheme?.isEmpty() == true) {
            return AppTheme.resolveTheme(activeTheme)
        } else {
            return AppTheme.resolveTheme(activeTheme)
        }
    }

    /**
     * AppTheme.currentMode is assigned before the three ThemeState colors are read, so those
     * colors are fetched after the mode has changed.
     */
    fun setTheme(mode: ThemeMode) {
        ThemeHelper.currentTheme = mode
        ThemeColors.themeMode = mode
        AppTheme.currentMode = ThemeHelper.currentTheme
        ThemeState.primaryColor = AppTheme.primaryColor()
        ThemeState.secondaryColor = AppTheme.secondaryColor()
        ThemeState.accentColor = AppTheme.accentColor()
    }

    enum class ThemeMode(val displayName: String) {
        DARK("Dark"), LIGHT("Light"), DEFAULT("Default");

        override fun toString(): String = displayName
    }

    /**
     * A null hex, or one without '#', returns white; a malformed hex that does contain '#' makes
     * Color.parseColor throw. The parsed alpha is scaled, for example "#80FF0000" with alpha 0.5
     * gives 128 * 0.5 = 64.
     */
    fun parseColorWithAlpha(hex: String?, alpha: Float): Int {
        if (hex == null || !hex.contains("#", ignoreCase = false)) return Color.WHITE
        val baseColor = Color.parseColor(hex)
        val a = Color.alpha(baseColor) * alpha
        val r = Color.red(baseColor)
        val g = Color.green(baseColor)
        val b = Color.blue(baseColor)
        return Color.argb(a.roundToInt(), r, g, b)
    }

    /**
     * Only the first colorTheme entry is used, and a null or empty list gives white; the list size
     * and the resolved color are logged on each call.
     */
    fun getColorFromTheme(theme: ThemeData): Int {
        AppLogger.log(
            "Base Library",

            "Int - " + theme.colorTheme?.size
        )
        if (theme.colorTheme != null && theme.colorTheme!!.isNotEmpty()) {
            val c = theme.colorTheme?.get(0)
            AppLogger.log(
                "Base Library",
                "Int - " + parseItemColor(c) + " - " + c?.colorValue
            )
            return parseItemColor(c)
        }
        return Color.WHITE
    }

    /**
     * A null color gives white, and a missing opacity counts as fully opaque (1.0).
     */
    fun parseItemColor(color: ThemeColor?): Int {
        return if (color != null) {
            val parseColor = parseColorWithAlpha(color.colorValue, color.opacity ?: 1.0f)
            if (parseColor != Color.WHITE) {
                parseColor
            } else Color.parseColor("#FFFFFF")
        } else Color.parseColor("#FFFFFF")
    }

    /**
     * Returns primaryTheme only when its colorTheme list is non-null and non-empty.
     */
    fun getValidPrimaryTheme(): ThemeData? {
        return if (primaryTheme != null && primaryTheme?.colorTheme != null && primaryTheme?.colorTheme?.isNotEmpty() == true) {
            primaryTheme
        } else {
            null
        }
    }

    /**
     * When secondaryTheme is set, its colorTheme must be non-null and non-empty, because the first
     * entry is read without a check.
     */
    fun getSecondaryColor(): Int {
        return if (secondaryTheme != null) {
            val color = secondaryTheme!!.colorTheme!![0]
            parseItemColor(color)
        } else {
            Color.parseColor("#FFFFFF")
        }
    }

    /** Fonts */

    @RequiresApi(Build.VERSION_CODES.O)
    fun loadFontResource(res: Int, context: Context, resources: Resources): Typeface {
        // Resource id 0 selects axiforma_regular, and any exception during loading yields
        // Typeface.DEFAULT.
        var id: Int = res
        return try {
            if (res == 0) {
                id = (R.font.axiforma_regular)
            }
            resources.getFont(id) ?: Typeface.DEFAULT
        } catch (e: Exception) {
            e.printStackTrace()
            Typeface.DEFAULT
        }
    }

    fun loadTypeface(context: Context, fName: String): Typeface {
        try {
            var s: String
            // An empty name loads Poppins-Regular.ttf; any other name gets ".ttf" appended and is
            // looked up under assets/fonts.
            s = if (fName.length > 0) {
                "$fName.ttf"
            } else {
                "Poppins-Regular.ttf"
            }

            val typeface = Typeface.createFromAsset(
                context.assets,
                "fonts/${s}"
            )
            if (typeface != null) {
                return typeface
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the named asset fails to load; this fallback call is outside the try block,
        // so its own failure is not caught.
        return Typeface.createFromAsset(context.assets, "fonts/axiforma-regular.ttf")
    }


    /** The button gradient of the current theme mode. */
    fun buttonColors() = ThemeColors.buttonColors(currentTheme)
}
