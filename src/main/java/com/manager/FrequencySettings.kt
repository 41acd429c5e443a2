/*
 * Mutable region and user-defined band values, zero initially, constructible only inside this
 * module.
 */
package com.manager

class FrequencySettings internal constructor() {
    var currentRegion: Byte = 0

    var userDefineStartFreq = 0

    var userDefineInterval: Byte = 0

    var userDefineQuantity: Byte = 0
}
