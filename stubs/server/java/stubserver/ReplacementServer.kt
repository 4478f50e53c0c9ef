/*
 * Replacement server for the three hosts the app talks to and that can't be had here: the transit API
 * (SmartTransitAPI), the parking/services API (ParkingAPI) and the route-icon host (IconHelper).
 * Test scope only, on a free loopback port. It loads server-data.json and icons/ from its class path
 * and computes every answer from them: buses move along their route's line at a steady speed.
 */
package stubserver

import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.concurrent.Executors

class ReplacementServer private constructor(private val data: Data) {

    class Point(val latitude: Double, val longitude: Double)

    class Route(val routeID: Int, val active: Int, val color: String, val routeImage: String, val routeName: String,
                val line: List<Point>, val stops: List<Int>, val serviceLevels: List<String>)

    class Stop(val stopID: Int, val stopName: String, val location: Point, val suffolkStop: Int,
               val isBRV: Int, val isSB: Int, val isBNL: Int, val isLIRR: Int)

    class Bus(val busID: String, val driverID: Int?, val inservice: Int, val routeID: Int?, val offset: Double,
              val detoured: Boolean)

    class Data(val metersPerSecond: Double, val serviceLevels: Map<String, String>, val routes: List<Route>,
               val stops: List<Stop>, val buses: List<Bus>, val announcements: List<Any>, val services: List<Any>,
               val zones: List<Any>)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url = "http://127.0.0.1:${server.address.port}"

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    /** Points the app's three address settings at this server. */
    fun pointAppHere(): ReplacementServer {
        System.setProperty("smarttransit.api_url", url)
        System.setProperty("parking.api_url", "$url/v2/api/")
        System.setProperty("routeicons.img_url", "$url/images/medium_routeicons/")
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val parts = path.trim('/').split('/')
        if (path.startsWith("/images/medium_routeicons/") && parts.size == 3) {
            val icon = javaClass.getResourceAsStream("/icons/${parts[2]}")?.use { it.readBytes() }
            return send(exchange, if (icon == null) 404 else 200, icon ?: ByteArray(0), "image/png")
        }
        val body: Any? = when {
            path == "/routes" -> data.routes.map(::routeJson)
            path == "/stops" -> data.stops
            path == "/annoucements" -> data.announcements
            path == "/servicelevels/today" -> mapOf("date" to LocalDate.now().toString(), "serviceLevel" to todayLevel())
            path == "/servicelevels/today/routes" -> data.routes.filter { todayLevel() in it.serviceLevels }.map(::routeJson)
            path == "/buses/inservice=1" -> busesInService().map { busJson(it, null) }
            path == "/v2/api/services" -> data.services
            path == "/v2/api/parking/zones" -> data.zones
            parts.size == 2 && parts[0] == "stops" -> stop(parts[1])
            parts.size == 2 && parts[0] == "routedescription" -> route(parts[1])?.line
            parts.size == 3 && parts[0] == "routes" && parts[2] == "stops" ->
                route(parts[1])?.stops?.map { id -> data.stops.first { it.stopID == id } }
            parts.size == 3 && parts[0] == "stops" && parts[2] == "buses" ->
                stop(parts[1])?.let { stop -> busesAt(stop).map { busJson(it, stop) } }
            parts.size == 4 && parts[0] == "stops" && parts[2] == "buses" ->
                stop(parts[1])?.let { stop -> busesAt(stop).firstOrNull { it.busID == parts[3] }?.let { busJson(it, stop) } }
            parts.size == 3 && parts[0] == "nextstops" -> nextStops(parts[1], parts[2].toIntOrNull() ?: 0)
            else -> null
        }
        if (body == null) return send(exchange, 404, "{}".toByteArray(), "application/json")
        send(exchange, 200, json.toJson(body).toByteArray(), "application/json")
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun todayLevel() = data.serviceLevels[LocalDate.now().dayOfWeek.name]

    private fun route(id: String) = data.routes.firstOrNull { it.routeID.toString() == id }

    private fun stop(id: String) = data.stops.firstOrNull { it.stopID.toString() == id }

    private fun busesInService() = data.buses.filter { it.inservice == 1 }

    /** Buses in service on the routes that serve the stop. */
    private fun busesAt(stop: Stop) =
        busesInService().filter { bus -> data.routes.any { it.routeID == bus.routeID && stop.stopID in it.stops } }

    private fun routeJson(route: Route) = mapOf("routeID" to route.routeID, "active" to route.active,
        "color" to route.color, "routeImage" to route.routeImage, "routeName" to route.routeName)

    private fun busJson(bus: Bus, stop: Stop?): Map<String, Any?> {
        val line = Line(data.routes.first { it.routeID == bus.routeID }.line)
        val along = along(bus, line)
        // The app turns its marker by -5 degrees per unit of direction, so the heading becomes -heading / 5.
        return mapOf("busID" to bus.busID, "driverID" to bus.driverID, "inservice" to bus.inservice,
            "routeID" to bus.routeID, "direction" to Math.round(-line.headingAt(along) / 5),
            "location" to line.pointAt(along), "eta" to stop?.let { eta(bus, line.distanceTo(along, line.at(it.location))) })
    }

    private fun nextStops(busId: String, count: Int): List<Map<String, Any>>? {
        val bus = busesInService().firstOrNull { it.busID == busId } ?: return null
        val route = data.routes.first { it.routeID == bus.routeID }
        val line = Line(route.line)
        val along = along(bus, line)
        return route.stops.map { id -> id to line.distanceTo(along, line.at(data.stops.first { it.stopID == id }.location)) }
            .sortedBy { it.second }.take(count)
            .map { (id, meters) -> mapOf("stopID" to id, "eta" to eta(bus, meters)) }
    }

    /** Metres the bus has gone along its line by now, from its offset at a steady speed. */
    private fun along(bus: Bus, line: Line) =
        (bus.offset + data.metersPerSecond * System.currentTimeMillis() / 1000.0) % line.length

    private fun eta(bus: Bus, meters: Double): Map<String, Any> {
        val minutes = meters / data.metersPerSecond / 60
        val status = if (bus.detoured) "Detoured" else if (minutes < 1) "Arriving" else "Enroute"
        return mapOf("status" to status, "time" to minutes)
    }

    /** A route's line as a closed loop, measured in metres. */
    private class Line(val points: List<Point>) {
        val starts = points.indices.runningFold(0.0) { sum, i -> sum + meters(points[i], points[(i + 1) % points.size]) }
        val length = starts.last()

        /** Metres along the line of the vertex nearest the point. */
        fun at(point: Point) = starts[points.indices.minByOrNull { meters(points[it], point) }!!]

        fun distanceTo(from: Double, to: Double) = ((to - from) % length + length) % length

        private fun segment(along: Double) = starts.indexOfLast { it <= along }.coerceAtMost(points.size - 1)

        fun pointAt(along: Double): Point {
            val i = segment(along)
            val a = points[i]
            val b = points[(i + 1) % points.size]
            val f = (along - starts[i]) / (starts[i + 1] - starts[i])
            return Point(a.latitude + f * (b.latitude - a.latitude), a.longitude + f * (b.longitude - a.longitude))
        }

        /** Degrees clockwise from north along the segment the point is on. */
        fun headingAt(along: Double): Double {
            val i = segment(along)
            val a = points[i]
            val b = points[(i + 1) % points.size]
            val east = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude))
            return Math.toDegrees(Math.atan2(east, b.latitude - a.latitude))
        }
    }

    companion object {
        private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        private val json = moshi.adapter(Any::class.java)

        fun start(): ReplacementServer {
            val text = ReplacementServer::class.java.getResourceAsStream("/server-data.json")!!.reader().readText()
            return ReplacementServer(moshi.adapter(Data::class.java).fromJson(text)!!)
        }

        /** Metres between two points, by the haversine formula. */
        fun meters(a: Point, b: Point): Double {
            val dLat = Math.toRadians(b.latitude - a.latitude)
            val dLng = Math.toRadians(b.longitude - a.longitude)
            val h = Math.pow(Math.sin(dLat / 2), 2.0) +
                Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2.0)
            return 2 * 6371000 * Math.asin(Math.sqrt(h))
        }
    }
}
