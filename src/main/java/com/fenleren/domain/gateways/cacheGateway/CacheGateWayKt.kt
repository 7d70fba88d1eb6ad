/*
 * One shared CacheGateWay, created on first access under lazy's default synchronization.
 */
package com.fenleren.domain.gateways.cacheGateway

val cacheGateway: CacheGateWay by lazy { CacheGateWay() }
