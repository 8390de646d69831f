/*
 * This runs MainActivity once under Robolectric as a runnable check. It lets background work
 * settle through timed main-looper idles, and it waits for the log only when a -Dlog file was
 * given. It then lists the tags of the added fragments and prints the visible texts indented by
 * depth. Last, it lays out the window at a fixed pixel size and draws it into a bitmap of that
 * same size before writing the PNG.
 */
package com.rennevan.trusailviewer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs MainActivity under Robolectric, optionally opening the log file given
 * as -Dlog=<file> with a VIEW intent, prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // An unset or blank property leaves a plain launch with no data; absoluteFile resolves a
        // relative path against the working directory.
        System.getProperty("log")?.takeIf { it.isNotBlank() }?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.fromFile(File(it).absoluteFile)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Fifty rounds of idling with 20 ms sleeps give work on other threads at least a second to
        // post its results back to the main thread.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        if (intent.data != null) waitFor("the log to open") { activity.viewModel.sailData.logs.isNotEmpty() }
        val panels = activity.supportFragmentManager.fragments.filter { it.isAdded }.map { it.tag }
        println("Panels shown: $panels")
        printTexts(activity.window.decorView, "")
        val root = activity.window.decorView
        // The measure and layout use fixed pixel sizes that match the bitmap below, whatever
        // display Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        // Real pixels are drawn here only because of the NATIVE graphics mode.
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
        assertTrue(png.length() > 0)
    }

    private fun printTexts(view: View, indent: String) {
        // A view that is not visible is skipped along with its whole subtree, and each level of
        // depth adds two spaces of indent.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), "$indent  ")
    }
}
