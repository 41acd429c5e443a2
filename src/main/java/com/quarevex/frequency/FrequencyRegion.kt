/*
 * Lists the supported regional frequency plans, each with an id, start frequency, interval,
 * quantity and allowed range, and looks one up by id or by a region code byte.
 */
package com.quarevex.frequency

import kotlin.ranges.IntRange

enum class FrequencyRegion(val id: Int, val startFreq: Int, val interval: Byte, val quantity: Byte, val range: IntRange) {
    USA(0, 902750, 50, 50, (900 * 1000)..(930 * 1000)),
    EUROPE(1, 865700, 20, 10, (860 * 1000)..(870 * 1000)),
    CHINA(2, 920125, 25, 20, (920 * 1000)..(925 * 1000)),
    ;

    companion object {
        fun fromId(id: Int): FrequencyRegion? = entries.firstOrNull { it.id == id }
        /**
         * Codes 1 to 3 map directly, with 3 giving EUROPE even though its id is 1. Code 4 first
         * looks for an exact startFreq match, then the first range holding it. For example, 866000
         * gives EUROPE, but 921000 gives USA because USA's range comes first and overlaps CHINA's.
         */
        fun fromRegionByte(region: Byte, startFreq: Int = 0): FrequencyRegion? = when (region.toInt()) {
            1 -> USA
            2 -> CHINA
            3 -> EUROPE
            4 -> entries.firstOrNull { it.startFreq == startFreq } ?: entries.firstOrNull { startFreq in it.range }
            else -> null
        }
    }

}
