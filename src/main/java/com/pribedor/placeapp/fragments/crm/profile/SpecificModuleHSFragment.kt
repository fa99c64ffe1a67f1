/*
 * Shows one user's or team's HS entries as pages in a ViewPager, with next and previous arrows and
 * a status label. initComponents loads the entries for teamId, fills the adapter, picks the
 * starting page, and sets the arrows and label once. The page listener in addListener repeats the
 * same arrow and label rules on every page change, so the two copies must be changed together.
 * Both methods reach the inflated layout through view!!, and the listener's callbacks read adapter
 * and the labels, so initComponents must run before any page change or click.
 */
package com.pribedor.placeapp.fragments.crm.profile

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pribedor.placeapp.adapters.crm.SpecificModuleHSItemPagerAdapter
import com.pribedor.placeapp.application.IApplication
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleHSTableAdapter
import com.pribedor.placeapp.fragments.BaseFragment
import com.pribedor.placeapp.objects.crm.OvourageTeam
import com.pribedor.placeapp.utils.SharedPreferenceHelper
import com.pribedor.placeapp.utils.TranslationsDataHelper
import com.stopebolawhoofficial.R

class SpecificModuleHSFragment : BaseFragment() {
    /**
     * Set in initComponents. The listener and buttons read its count and items, so touching them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SpecificModuleHSItemPagerAdapter
    /**
     * Read from the arguments that newInstance sets; while it is null, teamId falls back to the
     * stored CRM user id.
     */
    private var team: OvourageTeam? = null
    /**
     * Status texts for activated and other entries, looked up once in initComponents and reused by
     * every page change.
     */
    private lateinit var sActive: String
    private lateinit var sInactive: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The profile screen builds this page with no arguments, for the signed-in user.
        team = arguments?.getSerializable("team") as OvourageTeam?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_crm_specific_module_hs, container, false)
    }

    override fun initComponents() {
        sActive = TranslationsDataHelper.getInstance(IApplication.getInstance())
            .getTranslation("actuel", "actuel").value
        sInactive = TranslationsDataHelper.getInstance(IApplication.getInstance())
            .getTranslation("hs_histo", "hs_histo").value

        val finderHS = SpecificModuleHSTableAdapter.getInstance(IApplication.getInstance())
        val hs = finderHS.getByUserId(teamId)
        // activity!! throws if the fragment is not attached when this runs.
        adapter = SpecificModuleHSItemPagerAdapter(activity!!, hs)
        view!!.findViewById<ViewPager>(R.id.pager).adapter = adapter

        // Show the last activated entry first
        for (i in hs.indices) {
            // With flags inactive, active, active the pager lands on index 2; with none activated
            // it stays on index 0.
            if (hs[i].isActivated) {
                view!!.findViewById<ViewPager>(R.id.pager).currentItem = i
            }
        }
        // With no entries the pager is empty, so the label and both arrows are hidden rather than
        // pointing at a missing item.
        if (hs.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.btnPrevious).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.btnNext).visibility = View.GONE
        } else {
            // Next shows only when a later page exists. With 3 entries, index 1 gives 1 < 2, so it
            // shows; index 2 hides it.
            if (view!!.findViewById<ViewPager>(R.id.pager).currentItem < hs.size-1) {
                view!!.findViewById<ImageView>(R.id.btnNext).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.btnNext).visibility = View.GONE
            }

            // Previous shows only when the current page is past the first one.
            if (view!!.findViewById<ViewPager>(R.id.pager).currentItem > 0) {
                view!!.findViewById<ImageView>(R.id.btnPrevious).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.btnPrevious).visibility = View.GONE
            }

            // An activated entry gets the green label with sActive; any other entry gets the
            // orange one with sInactive.
            if (adapter.getItem(view!!.findViewById<ViewPager>(R.id.pager).currentItem).isActivated) {
                view!!.findViewById<TextView>(R.id.tvStatus).text = sActive
                view!!.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.bg_crm_button_green)
            } else {
                view!!.findViewById<TextView>(R.id.tvStatus).text = sInactive
                view!!.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.bg_crm_button_orange)
            }
        }
    }

    /**
     * Uses the team's id as a string when a team was passed. Otherwise it falls back to the stored
     * CRM user id, so the same fragment serves both cases.
     */
    val teamId: String
        get() = if (team == null) {
            SharedPreferenceHelper.getInstance(IApplication.getInstance()).crmUserId
        } else team!!.id.toString()

    override fun addListener() {
        view!!.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Same rules as initComponents, applied to the newly selected position. With a
                // count of 3, position 2 hides next and position 0 hides previous.
                if (position<adapter.count-1) {
                    view!!.findViewById<ImageView>(R.id.btnNext).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.btnNext).visibility = View.GONE
                }

                if (position > 0) {
                    view!!.findViewById<ImageView>(R.id.btnPrevious).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.btnPrevious).visibility = View.GONE
                }

                if (adapter.getItem(position).isActivated) {
                    view!!.findViewById<TextView>(R.id.tvStatus).text = sActive
                    view!!.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.bg_crm_button_green)
                } else {
                    view!!.findViewById<TextView>(R.id.tvStatus).text = sInactive
                    view!!.findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.bg_crm_button_orange)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        view!!.findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            // Steps one page. The arrow is hidden on the last page, so a click should not ask for
            // a page past the end.
            view!!.findViewById<ViewPager>(R.id.pager).currentItem = view!!.findViewById<ViewPager>(R.id.pager).currentItem+1
        }

        view!!.findViewById<ImageView>(R.id.btnPrevious).setOnClickListener {
            // Mirrors the next button. It is hidden on page 0, so the index should not go below
            // zero.
            view!!.findViewById<ViewPager>(R.id.pager).currentItem = view!!.findViewById<ViewPager>(R.id.pager).currentItem-1
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(team: OvourageTeam): SpecificModuleHSFragment {
            val fragment = SpecificModuleHSFragment()
            // The team rides in the arguments, so a fragment the system recreates reads it back in
            // onCreate.
            val args = Bundle()
            // The "team" key must match the one onCreate reads. OvourageTeam must be Serializable
            // for the Bundle to hold it.
            args.putSerializable("team", team)
            fragment.arguments = args
            return fragment
        }
    }
}
