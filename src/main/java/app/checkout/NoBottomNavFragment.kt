package app.checkout

/** Marks a fragment that hides the home host's bottom bar. */
interface NoBottomNavFragment
