/*
 * Launches the app under Robolectric the way the launcher does and follows each activity that the
 * previous one starts until none starts another. It then draws the last activity into a PNG. The
 * server address travels through the `ais.server` system property, so it must be set before the
 * first activity is built.
 */
package com.belderex.ais

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.belderex.ais.stubs.AisStubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as Android would, under Robolectric, against the replacement server:
 * `mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`. Prints the activity showing
 * after the splash and saves its screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ru-w360dp-h740dp")
class Start {

    @Test
    fun start() {
        val server = AisStubServer()
        System.setProperty("ais.server", server.start())
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        var activity: Activity? = null
        // Each pass builds the activity the intent names, or the one it resolves to. It then runs
        // two seconds of main-looper time so that delayed starts such as the splash's can fire,
        // and takes the intent that activity started. A null intent ends the loop.
        while (intent != null) {
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            intent = shadowOf(activity).nextStartedActivity
        }
        val view = activity!!.window.decorView
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Showing: ${activity.javaClass.simpleName}; screenshot: ${file.absolutePath}")
        server.shutdown()
    }
}
