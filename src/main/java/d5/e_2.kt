package d5

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object e_2 {

  @Volatile private var choreographer: Choreographer? = null

  /**
   * Null when building the Handler throws, since runCatching swallows reflection and constructor
   * failures.
   */
  @JvmField
  val a: d_2? = runCatching {
    c_2(a(Looper.getMainLooper(), async = true))
  }.getOrNull()

  /**
   * Creates a Handler on [looper]; when [async] is set, the Handler's messages are asynchronous.
   * The asynchronous variants are reached through reflection.
   */
  @JvmStatic
  fun a(looper: Looper, async: Boolean): Handler {
    // Without the async flag no reflection is needed.
    if (!async) return Handler(looper)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // API 28+: Handler.createAsync(Looper)
      val m = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
      // createAsync is static, so the receiver passed to invoke is null.
      return m.invoke(null, looper) as Handler
    } else {
      // Best-effort "async" Handler for older platforms.
      // Handler.Callback is null; the constructor flag controls async behavior.
      return try {
        val ctor = Handler::class.java.getDeclaredConstructor(
          Looper::class.java,
          Handler.Callback::class.java,
          Boolean::class.javaPrimitiveType
        )
        // Null callback; true sets the async flag.
        ctor.newInstance(looper, null, true)
      } catch (_: NoSuchMethodException) {
        // Fall back to a plain Handler
        Handler(looper)
      }
    }
  }
}
