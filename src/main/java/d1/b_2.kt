package d1

/** The start-up device-id lookup's result: a() is the device's hex id (Settings.Secure.ANDROID_ID). */
class b_2(private val id: String) {
    fun a() = id
}
