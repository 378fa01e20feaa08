package app.checkout

/** Marks a fragment that turns the home host's network callback off while it shows. */
interface NoNetworkCallbackFragment
