package androidx.lifecycle

/** A 0/1 flag of the app's settings as a Boolean (an obfuscated name kept as the code uses it). */
fun Int?.r(): Boolean = this == 1
