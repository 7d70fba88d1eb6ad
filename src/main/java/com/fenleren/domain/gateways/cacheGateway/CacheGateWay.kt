/*
 * Stores and reads the country list and home data through CacheHelper, each under its own short
 * key from CacheKeys.
 */
package com.fenleren.domain.gateways.cacheGateway

import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel

class CacheGateWay : ICacheGateWay {


  override fun saveCountries(data: List<CountryModel>?) {
    CacheHelper.save(CacheKeys.COUNTRIES, data)
  }

  /**
   * The cast checks only that the value is a List. A wrong element type fails later, when an
   * element is read.
   */
  @Suppress("UNCHECKED_CAST")
  override fun loadCounties(): List<CountryModel>? =
    CacheHelper.load(CacheKeys.COUNTRIES) as List<CountryModel>?


  override fun loadHome(): HomeModel? = CacheHelper.load(CacheKeys.HOME) as HomeModel?

  override fun saveHome(home: HomeModel) {
    CacheHelper.save(CacheKeys.HOME, home)
  }

  // Cache keys
  private object CacheKeys {
    /**
     * Each key must stay unique; a shared key would make the casts in the load methods throw.
     */
    const val COUNTRIES = "A"
    const val HOME = "B"
  }

}
