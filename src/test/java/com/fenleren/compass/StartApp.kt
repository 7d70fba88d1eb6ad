package com.fenleren.compass

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * README's start command: the server stand-in and the app under Robolectric, its host. Prints the
 * screen that opens and saves a picture of it in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = AppDriver()
        app.start()
        val screen = app.follow()
        println("Server: ${AppDriver.server.baseUrl}  chat: ${AppDriver.server.chatUrl}")
        println("Screen: ${screen.javaClass.name}")
        app.texts().forEach { println("  $it") }
        val root = screen.window.decorView
        val picture = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/start-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start-screen.png")
    }
}
