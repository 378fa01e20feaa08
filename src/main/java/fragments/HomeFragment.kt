package fragments

import androidx.fragment.app.Fragment

/** The launcher's first screen, added to MainActivity's container. */
class HomeFragment : Fragment()
