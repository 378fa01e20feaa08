package app.checkout

/** The checkout step after the addresses: the shipping options. */
typealias NextStepFragment = ShippingOptionsFragment
