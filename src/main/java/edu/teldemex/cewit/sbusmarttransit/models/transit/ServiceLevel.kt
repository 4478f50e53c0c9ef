/*
 * Service level label for a given date, with both kept as strings.
 */
package edu.teldemex.cewit.sbusmarttransit.models.transit

data class ServiceLevel(val date: String, val serviceLevel: String)
