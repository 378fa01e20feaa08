/*
 * When given true, this callback puts the red heart drawable into the image view. False leaves the
 * current image unchanged.
 */
package app.checkout

import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.velrivo.android.R
import kotlin.jvm.internal.Lambda

class HeartIconSetter(
    val imageView: ImageView,
    val fragment: ProductFragment
) : Lambda<Any>(1), Function1<Any?, Any> {
    override fun invoke(p0: Any?): Any {
        if (p0 as Boolean) {
            // requireContext throws if the fragment is not attached.
            val drawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_heart_red)
            imageView.setImageDrawable(drawable)
        }
        // Unit is returned to satisfy the Any return type.
        return Unit
    }
}
