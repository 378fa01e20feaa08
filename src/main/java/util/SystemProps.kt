package util

/** Reads an Android system property; "" when it is absent or cannot be read. */
object SystemProps {
    fun get(name: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
