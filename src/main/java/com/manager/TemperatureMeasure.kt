/*
 * Declares a temperature request and registration of a nullable Int listener.
 */
package com.manager

interface TemperatureMeasure {

    fun getTemperature()

    fun registerTemperatureListener(listener: ((Int) -> Unit)?)
}
