package network

/** Work that waits for the network to come back: MainActivity hides its splash views, then runs it. */
fun interface ConnectionCallback {
    fun onConnected()
}
