/*
 * Parses LRC text into LrcLine entries ordered by time, with one entry for each time tag.
 */
package com.zenberen.voidplayer.utils

object LrcParser {
    private val timeTag = Regex("""\[(\d+):(\d{1,2})(?:[.:](\d{1,3}))?]""")

    /**
     * Reads `[mm:ss.xx]text` lines; a line may carry several time tags. Lines without a time tag
     * (such as `[ar:...]`) and lines with no text are skipped. The result is sorted by time.
     */
    fun parse(text: String): List<LrcLine> = text.lineSequence().flatMap { raw ->
        val line = raw.trim()
        // Tags are read only as an unbroken run from the start of the line, each match beginning
        // right after the previous one ends.
        val tags = generateSequence(timeTag.matchAt(line, 0)) { timeTag.matchAt(line, it.range.last + 1) }.toList()
        val lyric = line.substring(tags.lastOrNull()?.range?.last?.plus(1) ?: 0).trim()
        if (lyric.isEmpty()) emptyList() else tags.map { tag ->
            val (min, sec, frac) = tag.destructured
            // The fraction is read as decimal digits, so .5 and .50 both give 500 ms, and
            // [01:02.25]Hi becomes 62250 ms.
            val fracMs = if (frac.isEmpty()) 0L else ("0.$frac".toDouble() * 1000).toLong()
            LrcLine(min.toLong() * 60_000 + sec.toLong() * 1000 + fracMs, lyric)
        }
    }.sortedBy { it.timestampMs }.toList()
}
