package app.checkout

import androidx.fragment.app.Fragment

/** The checkout step after the addresses. */
class NextStepFragment : Fragment()
