package com.zenberen.voidplayer.model

/**
 * A group of library songs made by the categorizer.
 */
data class AiCategory(
    val id: String,
    val name: String,
    val songs: List<Song>,
    val description: String = ""
)
