package fragments

import androidx.fragment.app.Fragment

/** The checkout screen that CheckoutActivity hosts. */
class CheckoutFragment : Fragment()
