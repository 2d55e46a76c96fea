/*
 * Contract for the music library: scanning a folder, reading art and lyrics for a song, and
 * storing favourites and playlists, all through suspend calls.
 */
package com.zenberen.voidplayer.data

import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.utils.LrcLine

interface SongRepository {
    /** Songs of the last scanned folder, scanned again; empty when none was ever picked. */
    suspend fun getSongs(): List<Song>

    /** Scans the picked folder tree and remembers it for [getSongs]. */
    suspend fun loadFromFolder(uri: String): List<Song>

    /**
     * Playlists in the order they were saved.
     */
    suspend fun getPlaylists(): List<Playlist>

    /** Adds the playlist, or replaces the one with the same id. */
    suspend fun savePlaylist(playlist: Playlist)

    suspend fun deletePlaylist(id: String)

    /**
     * isFavorite true adds the id to the favourites, and false removes it.
     */
    suspend fun toggleFavorite(id: Long, isFavorite: Boolean)

    /** The embedded picture of the file, or null. */
    suspend fun loadArt(uri: String): ByteArray?

    /** Synced lyrics from the `.lrc` file beside the song; empty when there is none. */
    suspend fun loadLyrics(song: Song): List<LrcLine>
}
