/*
 * Holds a latitude and longitude pair as plain Double values.
 */
package edu.teldemex.cewit.sbusmarttransit.models

data class LatLngJson(val latitude: Double, val longitude: Double)
