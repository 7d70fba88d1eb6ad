package com.fenleren.domain.gateways.cacheGateway

/**
 * Kept in memory for the life of the process.
 */
object CacheHelper {
    private val values = HashMap<String, Any?>()

    fun save(key: String, value: Any?) {
        values[key] = value
    }

    fun load(key: String): Any? = values[key]
}
