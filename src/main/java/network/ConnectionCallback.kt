package network

/** Marks work that waits for the network to come back: MainActivity hides its splash views then. */
interface ConnectionCallback
