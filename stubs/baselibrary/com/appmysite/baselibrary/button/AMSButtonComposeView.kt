// Stand-in for the vendor's view library (not available here): a button with only the members the app calls.
package com.appmysite.baselibrary.button

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button

/** A button whose animation is a short shake, handed out when no other animation is attached. */
class AMSButtonComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {
    private val shake = TranslateAnimation(0f, 16f, 0f, 0f).apply { duration = 100; repeatCount = 3; repeatMode = Animation.REVERSE }

    override fun getAnimation(): Animation = super.getAnimation() ?: shake

    /** Colours the button with the theme's first colour. */
    fun applyTheme(theme: model.ThemeData?) {
        theme?.let { setBackgroundColor(app.theme.ThemeHelper.getColorFromTheme(it)) }
    }
}
