/*
 * Plays songs one at a time with a MediaPlayer built fresh for each song, and publishes the
 * current song, play state, queue, speed and errors as state flows. The queue position is never
 * stored; it is found by matching the current song's id, so editing the queue cannot leave a stale
 * index behind.
 */
package com.zenberen.voidplayer.player

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import com.zenberen.voidplayer.model.Song
import kotlinx.coroutines.flow.MutableStateFlow

class AndroidAudioPlayer(private val context: Context) : AudioPlayer {
    override val currentSong = MutableStateFlow<Song?>(null)
    override val isPlaying = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override val queue = MutableStateFlow<List<Song>>(emptyList())
    override val speed = MutableStateFlow(1f)

    private var mediaPlayer: MediaPlayer? = null

    override val position: Long get() = mediaPlayer?.currentPosition?.toLong() ?: 0L
    /**
     * Falls back to the tagged duration while the player reports none, and then to 0.
     */
    override val duration: Long get() = mediaPlayer?.duration?.toLong()?.takeIf { it > 0 } ?: currentSong.value?.duration ?: 0L

    /**
     * This is -1 when the current song is not in the queue, for example after setPlaylist swaps
     * the queue out.
     */
    private val index: Int get() = queue.value.indexOfFirst { it.id == currentSong.value?.id }

    override fun setPlaylist(songs: List<Song>) {
        queue.value = songs
    }

    override fun play(song: Song) {
        if (queue.value.none { it.id == song.id }) queue.value = listOf(song)
        currentSong.value = song
        mediaPlayer?.release()
        mediaPlayer = null
        try {
            mediaPlayer = MediaPlayer().apply {
                setDataSource(context, Uri.parse(song.uri))
                setOnCompletionListener { onCompletion() }
                // prepare() blocks until the file is ready, so a bad file throws here and ends up
                // in the catch.
                prepare()
            }
            error.value = null
            start()
        } catch (e: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
            isPlaying.value = false
            error.value = "Can't play \"${song.title}\""
        }
    }

    private fun onCompletion() {
        // Example: with three songs, being at index 1 moves on to index 2, while being at index 2
        // or -1 simply stops.
        if (index in 0 until queue.value.lastIndex) next() else isPlaying.value = false
    }

    private fun start() {
        val player = mediaPlayer ?: return
        // Applied before start: on a paused player a new speed would start playback.
        player.playbackParams = PlaybackParams().setSpeed(speed.value)
        player.start()
        isPlaying.value = true
    }

    override fun setQueue(songs: List<Song>, startIndex: Int) {
        if (songs.isEmpty()) return
        queue.value = songs
        play(songs[startIndex.coerceIn(songs.indices)])
    }

    override fun addNext(song: Song) {
        if (song.id == currentSong.value?.id) return
        val rest = queue.value.filter { it.id != song.id }
        // Example: with queue A, B, C and A playing, addNext(C) gives A, C, B; when the current
        // song is not in the queue, the new song goes first.
        val at = rest.indexOfFirst { it.id == currentSong.value?.id } + 1
        queue.value = rest.take(at) + song + rest.drop(at)
    }

    override fun pause() {
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
        isPlaying.value = false
    }

    override fun resume() {
        // When there is no player, for example after a failed start, the current song is loaded
        // again.
        if (mediaPlayer != null) start() else currentSong.value?.let { play(it) }
    }

    /** At the end of the queue the current song stays. */
    override fun next() {
        // When the current song is missing from the queue, index is -1, so next plays the first
        // queued song.
        queue.value.getOrNull(index + 1)?.let { play(it) }
    }

    /** At the start of the queue the current song starts again. */
    override fun previous() {
        val previous = queue.value.getOrNull(index - 1)
        if (previous != null) play(previous) else seekTo(0)
    }

    override fun seekTo(ms: Long) {
        mediaPlayer?.seekTo(ms.toInt())
    }

    override fun setSpeed(speed: Float) {
        this.speed.value = speed
        // While paused, only the stored speed changes, and start() applies it on the next resume.
        if (isPlaying.value) start()
    }
}
