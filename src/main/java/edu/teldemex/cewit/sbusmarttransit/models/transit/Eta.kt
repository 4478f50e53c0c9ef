/*
 * Arrival estimate that pairs a status text with a numeric time.
 */
package edu.teldemex.cewit.sbusmarttransit.models.transit

data class Eta(val status: String, val time: Float)
