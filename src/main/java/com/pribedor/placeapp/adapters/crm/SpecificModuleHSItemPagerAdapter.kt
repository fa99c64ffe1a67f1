/*
 * Supplies a ViewPager with one page per SpecificModuleHS record, each showing dates, category,
 * discipline, structure, region and club details under translated headers. instantiateItem builds
 * and attaches each page and returns that page view as the pager's key, which isViewFromObject
 * matches and destroyItem removes. A location row opens MapDirectionFragmentActivity with the
 * club's address when the record has a club town name.
 */
package com.pribedor.placeapp.adapters.crm

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.pribedor.placeapp.activities.MapDirectionFragmentActivity
import com.pribedor.placeapp.application.IApplication
import com.pribedor.placeapp.objects.crm.SpecificModuleHS
import com.pribedor.placeapp.utils.Configs
import com.pribedor.placeapp.utils.TranslationsDataHelper
import com.stopebolawhoofficial.R

import java.util.Date

/**
 * The context is used both to inflate pages and to start the map activity; list order defines page
 * positions.
 */
class SpecificModuleHSItemPagerAdapter(private var context: Context, private var data: List<SpecificModuleHS>) : PagerAdapter() {

    /**
     * An empty list gives a pager with no pages.
     */
    override fun getCount(): Int {
        return data!!.size
    }

    /**
     * Works because instantiateItem returns the page view itself as the key object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`

    }

    /**
     * Removes the view that instantiateItem added, which is also its key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun startUpdate(container: View) {}

    /**
     * Each header text comes from TranslationsDataHelper, with the second argument as the default
     * string; dateBegin and dateEnd are wrapped in Date and formatted through
     * Configs.DATE_FORMATTER, and dateEnd fills both tvHistoFinDroits and tvHistoFinDroits2.
     */
    override fun instantiateItem(parent: View, position: Int): Any {
        val item = data!![position]
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated against the pager for layout params but not attached, because addView attaches
        // it just before returning.
        val view = inflater.inflate(R.layout.item_crm_specific_module_hs, parent as ViewPager?, false)
        (view.findViewById<View>(R.id.tvEntreeHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_entree", "hs_entree").value
        (view.findViewById<View>(R.id.tvHistoDebutDroits) as TextView).text = Configs.DATE_FORMATTER.format(Date(item.dateBegin))
        (view.findViewById<View>(R.id.tvSortieHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_sortie", "hs_sortie").value
        (view.findViewById<View>(R.id.tvHistoFinDroits) as TextView).text = Configs.DATE_FORMATTER.format(Date(item.dateEnd))
        (view.findViewById<View>(R.id.tvEndDateHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_end_right", "hs_end_right").value
        (view.findViewById<View>(R.id.tvHistoFinDroits2) as TextView).text = Configs.DATE_FORMATTER.format(Date(item.dateEnd))
        (view.findViewById<View>(R.id.tvCategoryHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_categorie", "hs_categorie").value
        (view.findViewById<View>(R.id.tvCategory) as TextView).text = item.categoryName
        (view.findViewById<View>(R.id.tvDisciplineHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_discipline", "hs_discipline").value
        (view.findViewById<View>(R.id.tvDiscipline) as TextView).text = item.disciplineName
        (view.findViewById<View>(R.id.tvStructureHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_structure", "hs_structure").value
        (view.findViewById<View>(R.id.tvStructure) as TextView).text = item.poleName
        (view.findViewById<View>(R.id.tvRegionStructureHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_region_structure", "hs_region_structure").value
        (view.findViewById<View>(R.id.tvRegionStructure) as TextView).text = item.region
        (view.findViewById<View>(R.id.tvClubNameHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_club", "hs_region_structure").value
        (view.findViewById<View>(R.id.tvClubName) as TextView).text = item.clubName
        (view.findViewById<View>(R.id.tvVilleName) as TextView).text = item.clubAddress1 + "\n" + item.clubAddress2 + "\n" + item.clubCP + " " + item.clubVille
        (view.findViewById<View>(R.id.tvRegionHeader) as TextView).text = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hs_region", "hs_region").value
        (view.findViewById<View>(R.id.tvRegion) as TextView).text = item.regionClub
        // TextUtils.isEmpty treats null and empty alike, so either one hides the location row.
        if (!TextUtils.isEmpty(data!![position].villeClubName)) {
            (view.findViewById<View>(R.id.layoutLocation) as LinearLayout).visibility = View.VISIBLE
        } else {
            (view.findViewById<View>(R.id.layoutLocation) as LinearLayout).visibility = View.GONE
        }

        (view.findViewById<View>(R.id.layoutLocation) as LinearLayout).setOnClickListener(View.OnClickListener {
            // The listener reads the list entry at tap time rather than reusing values bound
            // above, so the check is repeated.
            if (!TextUtils.isEmpty(data!![position].villeClubName)) {
                try {
                    val intent = Intent(context, MapDirectionFragmentActivity::class.java)
                    // Parts are joined with separators, e.g. "1 Rue A", "Bat B", "75001", "Paris"
                    // gives "1 Rue A, Bat B, 75001 Paris".
                    var address = data!![position].clubAddress1 + ", "
                    address += data!![position].clubAddress2 + ", "
                    address += data!![position].clubCP + " "
                    address += data!![position].clubVille

                    // The map activity gets the joined address and the club name as title; any
                    // exception while building or starting the intent is caught and the tap then
                    // does nothing.
                    intent.putExtra("address", address)
                    intent.putExtra("title", data!![position].clubName)
                    context.startActivity(intent)
                } catch (e: Exception) {
                }

            }
        })
        (parent as ViewPager).addView(view)
        return view
    }

    override fun finishUpdate(container: View) {}

    /**
     * Returning null keeps no adapter state across recreation, and restoreState ignores what it
     * receives.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    /**
     * A position outside 0 until getCount() throws from the list lookup.
     */
    fun getItem(position: Int): SpecificModuleHS {
        return data!![position]
    }

}
