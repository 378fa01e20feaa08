package fragments

import androidx.fragment.app.Fragment

/** The admin's screen, shown by AuthActivity when an admin token is stored. */
class LoggedInFragment : Fragment()
