package app.billing

import com.android.billingclient.api.SkuDetailsResponseListener

/** The app's listener for Play Billing's SKU-details answers. */
interface SkuDetailsListener : SkuDetailsResponseListener
