/*
 * Creates the single player and song repository when the process starts, and exposes them along
 * with the app itself.
 */
package com.zenberen.voidplayer

import android.app.Application
import com.zenberen.voidplayer.data.AndroidSongRepository
import com.zenberen.voidplayer.player.AndroidAudioPlayer

class VoidPlayerApp : Application() {
    lateinit var player: AndroidAudioPlayer
        private set
    lateinit var repository: AndroidSongRepository
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        // There is one per process, so everything that reads it through the application shares one
        // playback state.
        player = AndroidAudioPlayer(this)
        repository = AndroidSongRepository(this)
    }

    companion object {
        lateinit var instance: VoidPlayerApp
            private set
    }
}
