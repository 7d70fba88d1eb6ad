/*
 * Contract for caching countries and home data. Both loads return nullable values, so callers must
 * handle a missing entry.
 */
package com.fenleren.domain.gateways.cacheGateway

import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel

interface ICacheGateWay {

  fun saveCountries(data: List<CountryModel>?)

  fun loadCounties(): List<CountryModel>?

  fun loadHome(): HomeModel?

  fun saveHome(home: HomeModel)
}
