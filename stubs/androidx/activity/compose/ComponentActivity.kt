/*
 * Stands in for androidx.activity.compose.setContent (activity-compose AAR, Android only). There
 * is no window to draw into here: the content, with LocalContext provided as the activity, is kept
 * on the activity (ComponentActivity.composeContent) and composed in an off-screen
 * ImageComposeScene, sized from the display metrics, when render() or renderPng() asks for a frame.
 */
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image

fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit,
) {
    val activity = this
    composeScene?.close()
    composeScene = null
    composeContent = {
        CompositionLocalProvider(LocalContext provides activity) { content() }
    }
}

/**
 * Draws the content given to setContent as one frame of the display's size, advancing a virtual
 * clock in 50 ms steps (at most 3 s) until nothing is left to recompose, so that animations settle.
 */
fun ComponentActivity.render(): Image {
    val content = checkNotNull(composeContent) { "setContent was not called" }
    val scene = composeScene ?: run {
        val metrics = resources.displayMetrics
        ImageComposeScene(
            width = metrics.widthPixels,
            height = metrics.heightPixels,
            density = Density(metrics.density, resources.configuration.fontScale),
            content = content,
        ).also { composeScene = it }
    }
    var image = scene.render(composeFrameNanos)
    repeat(60) {
        if (!scene.hasInvalidations()) return image
        image.close()
        composeFrameNanos += 50_000_000L
        image = scene.render(composeFrameNanos)
    }
    return image
}

/** render() encoded as PNG bytes. */
fun ComponentActivity.renderPng(): ByteArray = render().use { image ->
    checkNotNull(image.encodeToData(EncodedImageFormat.PNG)) { "PNG encoding failed" }.bytes
}
