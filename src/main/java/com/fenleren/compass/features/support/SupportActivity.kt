/*
 * Shows two support pages, technical support and complaints, in a ViewPager whose tabs come from a
 * TabLayout. init builds the adapter, registers each fragment with its tab title, attaches the
 * adapter to the pager and then links the tabs to it.
 */
package com.fenleren.compass.features.support

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.setToolbar

class SupportActivity: BaseActivity() {
    override fun layoutResource()= R.layout.activity_support


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.hear_you))

        init()
    }

    lateinit var adapter: TabWithPagerAdapter
    private fun init() {
        adapter = TabWithPagerAdapter(supportFragmentManager)
        // Each call to fragmentList builds new fragment instances, so these two pages come from
        // separate lists.
        adapter.addFragment(fragmentList()[0], getString(R.string.technical_support))
        adapter.addFragment(fragmentList()[1], getString(R.string.complain_and_suggest))

        findViewById<ViewPager>(R.id.vpRequests).adapter = adapter
        // Runs after the adapter is set, so the tabs can be built from the titles added above.
        findViewById<TabLayout>(R.id.tlType).setupWithViewPager(findViewById<ViewPager>(R.id.vpRequests))
        // fragmentList().size is 2, so both pages are kept alive while swiping between them.
        findViewById<ViewPager>(R.id.vpRequests).offscreenPageLimit = fragmentList().size
    }

    private fun fragmentList(): MutableList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(TechnicalSupportFragment())
        fragments.add(ComplainsFragment())
        return fragments
    }
}
