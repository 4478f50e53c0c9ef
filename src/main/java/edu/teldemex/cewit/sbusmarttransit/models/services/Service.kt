/*
 * Groups a named service, its kind and its map locations.
 */
package edu.teldemex.cewit.sbusmarttransit.models.services

import edu.teldemex.cewit.sbusmarttransit.models.NamedPoint

data class Service(val name: String, val type: ServiceType, val locations: List<NamedPoint>)
