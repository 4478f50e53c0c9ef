/*
 * The marker kinds, stored under the "type" key of a marker's tag map.
 */
package edu.teldemex.cewit.sbusmarttransit.managers

enum class MarkerType {
    BUS,
    STOP,
    SERVICE
}
