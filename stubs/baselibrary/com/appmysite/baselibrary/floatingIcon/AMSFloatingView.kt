// Stand-in for the vendor's view library (not available here): the floating icon button, with only the members the app calls.
package com.appmysite.baselibrary.floatingIcon

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import floatingicon.FloatingIconModel

class AMSFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    /** Shows the icon on a round background in the model's colour. */
    fun a(model: FloatingIconModel, @DrawableRes icon: Int) {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(model.backgroundColor)
        }
        setImageResource(icon)
    }

    /** Keeps the button above the parent's other views; a click runs the action. */
    fun b(parent: ViewGroup, activity: Activity, onClick: () -> Unit) {
        if (this.parent == null) parent.addView(this)
        bringToFront()
        setOnClickListener { onClick() }
    }
}
