package fragments

import androidx.fragment.app.Fragment

/** The admin login screen, shown by AuthActivity when no admin token is stored. */
class LoginFragment : Fragment()
