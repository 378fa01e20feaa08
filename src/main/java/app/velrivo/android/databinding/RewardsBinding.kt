/*
 * Wraps an inflated rewards layout, a LinearLayout that holds the rewards heading, amount, cancel
 * icon and total. Each view is looked up once, when inflate builds the object.
 */
package app.velrivo.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.velrivo.android.R

/** The view binding of layout rewards. */
class RewardsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    @JvmField val tvRewardsHeading: TextView = rootView.findViewById(R.id.tv_rewards_heading)
    @JvmField val tvRewardsAmount: TextView = rootView.findViewById(R.id.tv_rewards_amount)
    @JvmField val ivRewardsCancel: ImageView = rootView.findViewById(R.id.iv_rewards_cancel)
    @JvmField val tvTotal: TextView = rootView.findViewById(R.id.tv_total)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * A root that is not a LinearLayout throws ClassCastException here.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RewardsBinding =
            RewardsBinding(inflater.inflate(R.layout.rewards, parent, attachToParent) as LinearLayout)
    }
}
