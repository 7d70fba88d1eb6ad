package com.fenleren.domain.gateways.cacheGateway

import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel

class CacheGateWay : ICacheGateWay {


  override fun saveCountries(data: List<CountryModel>?) {
    CacheHelper.save(Con.COUNTRIES, data)
  }

  /**
   * Unchecked cast: element types are erased, so a wrongly typed list only fails when its items
   * are read.
   */
  @Suppress("UNCHECKED_CAST")
  override fun loadCounties(): List<CountryModel>? =
    CacheHelper.load(Con.COUNTRIES) as List<CountryModel>?


  override fun loadHome(): HomeModel? = CacheHelper.load(Con.HOME) as HomeModel?

  override fun saveHome(it: HomeModel) {
    CacheHelper.save(Con.HOME, it)
  }

  // Cache keys
  private object Con {
    const val COUNTRIES = "A"
    const val HOME = "B"
  }

}
