/*
 * Gathers device-level helpers for the clipboard, memory and screen-size queries, installer
 * lookup, QR bitmap generation and screenshot capture. saveScreenshot chains captureView, a
 * timestamped filename taken from the view model, saveImageToGallery and shareImage. It shares
 * only when a bitmap was drawn and a URI came back. getPlanType derives a plan tier by comparing a
 * number against the current clock, and the AppHelpers object forwards to it.
 */
package app.device

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.graphics.createBitmap
import androidx.core.graphics.set
import app.bralavex.MainViewModel
import app.device.BitmapUtilsKt.saveImageToGallery
import app.device.BitmapUtilsKt.shareImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import app.plan.PlanType
import app.ui.SnackbarHelper

/**
 * Copies the provided text to the clipboard.
 *
 * @param text The text to copy.
 */
fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("label", text)
    clipboard.setPrimaryClip(clip)
    // The snackbar shows the copied text itself, so whatever was copied appears on screen.
    SnackbarHelper.show(this, text)
}

fun saveScreenshot(context: Context, view: View, viewModel: MainViewModel, fileSuffix: String) {
    val bitmap = captureView(view)
    if (bitmap != null) {
        // The name is the view model's timestamp, formatted in its time zone, plus the suffix, so
        // two saves with the same timestamp and suffix produce the same filename.
        val filename = "${formatFileTimestamp(
            viewModel.timestamp,
            viewModel.sd.timeZone.toZoneId()
        )}-${fileSuffix}.jpg"
        val uri = saveImageToGallery(context, bitmap, filename)
        uri?.let { shareImage(context, it) }
    }
}

fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    // getMemoryInfo fills the passed object in place rather than returning one, which is why a
    // fresh instance is created first.
    activityManager.getMemoryInfo(memoryInfo)
    return memoryInfo
}

/**
 * Returns the clipboard text or "null" if there is no clip.
 *
 * @param context The Android context.
 */
fun getClipboardText(context: Context): String {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Only the first clip item is read; a first item with no text also ends up as the string
    // "null".
    return clipboard.primaryClip?.getItemAt(0)?.text.toString()
}

// Returns the package name of the installer, or null if it cannot be determined.
fun getInstallerPackageName2(context: Context, packageName: String): String? {
     // runCatching is inline, so the returns inside it leave this function directly; getOrNull
     // only matters when a lookup throws, for example for an unknown package, giving null.
     return runCatching {
        // API 30 and later use getInstallSourceInfo, while earlier levels fall back to the older
        // getInstallerPackageName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val info = context.packageManager.getInstallSourceInfo(packageName)
            return info.installingPackageName
        } else {
            return context.packageManager.getInstallerPackageName(packageName)
        }
    }.getOrNull()
}

/**
 * Creates a QR code bitmap from the given text.
 *
 * @param string The text to encode.
 * @param size The size (width and height) of the square QR code.
 */
fun createQrCodeBitmap(string: String, size: Int): Bitmap? {
    return try {
        val writer = QRCodeWriter()
        // Encoding failures such as oversized content are caught below, printed, and turned into a
        // null result.
        val bitMatrix = writer.encode(string, BarcodeFormat.QR_CODE, size, size)
        val width = bitMatrix.width
        val height = bitMatrix.height

        // RGB_565 has no alpha channel, which is enough for pure black and white modules.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                bitmap[x, y] = if (bitMatrix[x, y]) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }
        }
        bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Gets the screen layout size category (small, normal, large, xlarge).
 *
 * @param context The Android context.
 */
fun getScreenLayoutSize(context: Context): Int {
    // Masking keeps only the size bits of screenLayout and drops the other flags packed into it.
    return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
}

fun captureView(v: View, showBranding: Boolean=true): Bitmap? {
    var bm: Bitmap? = null
    try {
        val height = v.measuredHeight
        val width = v.measuredWidth
        // Text height is a tenth of the view height; an 800 px tall view gets 80 px text.
        val px = height.toFloat() / 10f
        // A view with zero measured width or height makes createBitmap throw; the exception is
        // logged and null is returned.
        bm = createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        v.draw(canvas)

        if (showBranding) {
            val paint = Paint()
            // 0x10000000 is black at alpha 0x10, roughly 6% opacity, so the text is a faint
            // watermark.
            paint.color = 0x10000000
            paint.textSize = px
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            val branding = "SailViewer App"
            val textWidth = paint.measureText(branding)
            // x centres the text horizontally; the baseline (800 + 80) / 2 = 440 sits about half a
            // text height below the middle, roughly centring the glyphs vertically.
            canvas.drawText(branding, (width - textWidth) / 2, (height + px) / 2, paint)
        }
    } catch (e: Exception) {
        Log.e("GFG", "Failed to capture screenshot because:" + e.message)
    }
    return bm
}

fun getScreenSizeName(context: Context): String {
    // Any value other than the four known buckets, including the undefined value 0, maps to
    // "undefined".
    when (getScreenLayoutSize(context)) {
        Configuration.SCREENLAYOUT_SIZE_SMALL -> {
            return "small"
        }

        Configuration.SCREENLAYOUT_SIZE_NORMAL -> {
            return "normal"
        }

        Configuration.SCREENLAYOUT_SIZE_LARGE -> {
            return "large"
        }

        Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
            return "xlarge"
        }

        else -> {
            return "undefined"
        }
    }
}

fun getPlanType(orderNumber: Long): PlanType {
    // The number is compared as epoch milliseconds, and any value already in the past yields
    // BASIC.
    val isExpired = (orderNumber < System.currentTimeMillis())
    if (isExpired) return PlanType.BASIC

    // A future value divisible by one million gives ADVANCED: 1_900_000_000_000 does, while
    // 1_900_000_000_001 falls through to PRO.
    val isAdvanced = orderNumber % 1_000_000 == 0L
    if (isAdvanced) return PlanType.ADVANCED

    return PlanType.PRO
}

fun isInstalledFromPlayStore(context: Context): Boolean {
    val legitimateInstallers = arrayListOf("com.android.vending", "com.google.android.feedback")
    val installerPackageName  = context.packageName
    val installer = getInstallerPackageName2(context, installerPackageName)
    // A null installer, whether sideloaded or a failed lookup, gives false.
    val result = installer != null && legitimateInstallers.contains(installer)
    Log.d("AppHelpers", "isInstalledFromPlayStore: $result")
    return result
}

/**
 * LARGE is 3, so small (1), normal (2) and undefined (0) all count as small.
 */
fun Context.isSmallScreen(): Boolean =
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE

/** The helpers the app calls through an object (ApplyDeviceId). */
object AppHelpers {
    /**
     * The call is fully qualified because an unqualified getPlanType here would resolve to this
     * member and recurse.
     */
    fun getPlanType(orderNumber: Long): PlanType = app.device.getPlanType(orderNumber)
}
