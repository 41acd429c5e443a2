/*
 * Declares setters for a frequency region or a user-defined band, plus region and start-frequency
 * queries.
 */
package com.manager

interface FrequencyConfigurable {
    fun setFrequencyRegion(region: Byte)

    fun setUserDefinedFrequency(
        startFreq: Int,
        interval: Byte,
        channelQuantity: Byte
    )

    fun getFrequencyRegion()

    fun getFrequencyStart(): Int
}
