package app.checkout

import androidx.fragment.app.Fragment

/** The profile form, opened from the shipping card. */
class ProfileFormFragment : Fragment()
