package b1

/** The fragments' source of API services (an obfuscated name kept as the code uses it). */
class b_2
