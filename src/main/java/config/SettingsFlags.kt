package config

/** A 0/1 flag of the app's settings as a Boolean. */
fun Int?.isOn(): Boolean = this == 1
