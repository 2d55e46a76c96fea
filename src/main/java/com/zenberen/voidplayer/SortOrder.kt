/*
 * Library sort choices, each carrying its own display label.
 */
package com.zenberen.voidplayer

enum class SortOrder(val label: String) {
    TITLE("Title"),
    ARTIST("Artist"),
    DURATION("Duration")
}
