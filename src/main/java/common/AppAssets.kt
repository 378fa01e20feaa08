package common

import androidx.annotation.DrawableRes
import app.velrivo.android.R

/** The app's own images. */
object AppAssets {
    @DrawableRes
    fun logoRes(): Int = R.drawable.app_logo
}
