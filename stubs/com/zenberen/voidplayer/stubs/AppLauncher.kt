package com.zenberen.voidplayer.stubs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ApplicationProvider
import com.zenberen.voidplayer.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import javax.sound.sampled.AudioSystem

/**
 * Host stand-in: starts the app under Robolectric on a music folder, in place of a device.
 * `mvn test -Dtest=AppLauncher -Dmusic.dir=<folder>` picks the folder through the app's own
 * button, answering the system picker with LocalFolderProvider's tree, tells Robolectric's
 * MediaPlayer and MediaMetadataRetriever each audio file's length, then saves
 * target/screenshots/app.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppLauncher {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val dir = File(System.getProperty("music.dir") ?: error("Give the music folder with -Dmusic.dir=<folder>"))
        pickFolder(compose, serveFolder(dir))
        val bitmap = compose.activity.window.decorView.drawToBitmap()
        val out = File("target/screenshots/app.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
        println("Texts on screen:")
        printTexts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.children.forEach(::printTexts)
    }

    companion object {
        /**
         * Serves [dir] as the picker's tree and tells Robolectric's MediaPlayer and
         * MediaMetadataRetriever the length of each file in it.
         */
        fun serveFolder(dir: File): Uri {
            val tree = LocalFolderProvider.serve(dir)
            val context = ApplicationProvider.getApplicationContext<Context>()
            dir.walk().filter { it.isFile }.forEach { file ->
                val source = DataSource.toDataSource(context, LocalFolderProvider.documentUri(tree, file))
                val length = lengthMs(file)
                ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(length.toInt(), 0))
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, length.toString())
            }
            return tree
        }

        /** Taps the app's pick button, answers the picker with [tree] and waits for the library. */
        fun pickFolder(compose: AndroidComposeTestRule<*, MainActivity>, tree: Uri) {
            compose.onNodeWithText("Pick music folder").performClick()
            answerFolderPicker(compose.activity, tree)
            compose.waitForIdle()
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
            }
        }

        /** Answers the folder picker the activity opened; a null tree is a cancelled pick. */
        fun answerFolderPicker(activity: Activity, tree: Uri?) {
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            check(request.action == Intent.ACTION_OPEN_DOCUMENT_TREE) { "The folder picker was not opened" }
            val result = if (tree == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
            // The result only carries the tree uri as data, whereas the system picker's result for
            // ACTION_OPEN_DOCUMENT_TREE also sets uri grant flags such as
            // FLAG_GRANT_READ_URI_PERMISSION.
            shadowOf(activity).receiveResult(request, result, tree?.let { Intent().setData(it) })
        }

        // The real length of files the JDK reads (WAV, AIFF, AU), else an estimate at 128 kbit/s.
        private fun lengthMs(file: File): Long = try {
            val format = AudioSystem.getAudioFileFormat(file)
            (format.frameLength * 1000L / format.format.frameRate).toLong()
        } catch (e: Exception) {
            file.length() * 8 / 128
        }
    }
}
