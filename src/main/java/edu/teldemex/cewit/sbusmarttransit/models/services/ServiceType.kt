/*
 * Kinds of service that a Service record can belong to.
 */
package edu.teldemex.cewit.sbusmarttransit.models.services

enum class ServiceType {
    ZIPCAR, BIKESHARE, CHARGESTATION
}
