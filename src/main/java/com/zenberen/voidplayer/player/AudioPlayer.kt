/*
 * Playback contract that the UI drives: observable state flows, plus commands for the queue,
 * transport, seeking and speed.
 */
package com.zenberen.voidplayer.player

import com.zenberen.voidplayer.model.Song
import kotlinx.coroutines.flow.StateFlow

interface AudioPlayer {
    val currentSong: StateFlow<Song?>
    val isPlaying: StateFlow<Boolean>

    /** A message naming the song that failed to play; cleared by the next good start. */
    val error: StateFlow<String?>
    /**
     * The songs that next and previous step through; the current song may sit anywhere in it.
     */
    val queue: StateFlow<List<Song>>
    val speed: StateFlow<Float>

    /** Position in the current song, in milliseconds. */
    val position: Long

    /** Length of the current song in milliseconds, 0 when unknown. */
    val duration: Long

    /** Replaces the queue without starting playback. */
    fun setPlaylist(songs: List<Song>)

    /** Plays the song, within the queue when it is there. */
    fun play(song: Song)

    /** Replaces the queue and plays from [startIndex]; an empty list does nothing. */
    fun setQueue(songs: List<Song>, startIndex: Int = 0)

    /** Puts the song right after the current one. */
    fun addNext(song: Song)
    fun pause()
    fun resume()
    fun next()
    fun previous()
    fun seekTo(ms: Long)
    /**
     * Speed is a multiplier, with 1 meaning normal speed.
     */
    fun setSpeed(speed: Float)
}
