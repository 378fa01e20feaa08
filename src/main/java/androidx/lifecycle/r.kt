package androidx.lifecycle

/** A 0/1 flag of the app's settings as a Boolean. */
fun Int?.r(): Boolean = this == 1
