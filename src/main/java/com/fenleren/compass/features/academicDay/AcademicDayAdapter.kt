/*
 * Gives ViewPager2 one AcademicDayFragment for each AcademicDayModel in the list, passing that
 * model to the fragment as a Parcelable argument.
 */
package com.fenleren.compass.features.academicDay

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenleren.entities.models.AcademicDayModel

class AcademicDayAdapter(fa: FragmentActivity, val list: List<AcademicDayModel>) :
    FragmentStateAdapter(fa) {
    override fun getItemCount(): Int = list.size

    override fun createFragment(position: Int): Fragment {
        return AcademicDayFragment().apply {
            arguments = Bundle().apply {
                // This key must match the "model" key that AcademicDayFragment reads in onCreate.
                putParcelable("model", list[position])
            }
        }
    }
}
