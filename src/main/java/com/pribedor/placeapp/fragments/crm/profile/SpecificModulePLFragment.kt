/*
 * Shows the SpecificModulePL records for a team or user one calendar year at a time, with previous
 * and next arrows to step between years. initComponents loads every record for the id from
 * getTeamId, works out the year range and the starting year, and then calls filterData. The click
 * handlers set up in addListener move the shared calendar by one year and call filterData again.
 * The calendar field holds the year on display, and filterData reads it both to pick records and
 * to show or hide the arrows.
 */
package com.pribedor.placeapp.fragments.crm.profile

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pribedor.placeapp.adapters.crm.SpecificModulePLItemAdapter
import com.pribedor.placeapp.application.IApplication
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModulePLTableAdapter
import com.pribedor.placeapp.fragments.BaseFragment
import com.pribedor.placeapp.objects.crm.OvourageTeam
import com.pribedor.placeapp.objects.crm.SpecificModulePL
import com.pribedor.placeapp.utils.SharedPreferenceHelper
import com.stopebolawhoofficial.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SpecificModulePLFragment : BaseFragment() {
    /**
     * Read from the arguments that newInstance sets; while it is null, getTeamId falls back to the
     * CRM user id.
     */
    private var team: OvourageTeam? = null
    /**
     * These are the lowest and highest record years. filterData hides an arrow once the shown year
     * reaches either bound.
     */
    private var min = 0
    private var max = 0
    private val yearFormatter = SimpleDateFormat("yyyy", Locale.getDefault())
    /**
     * This is the year on display. initComponents may move it to the last record's date, and each
     * arrow click moves it by one year.
     */
    private var calendar = Calendar.getInstance()

    private lateinit var adapter: SpecificModulePLItemAdapter

    private lateinit var data: ArrayList<SpecificModulePL>

    companion object {
        @JvmStatic
        fun newInstance(team: OvourageTeam) =
            SpecificModulePLFragment().apply {
                // The team rides in the arguments, so a fragment the system recreates reads it
                // back in onCreate.
                arguments = Bundle().apply { putSerializable("team", team) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The profile screen builds this page with no arguments, for the signed-in user.
        team = arguments?.getSerializable("team") as OvourageTeam?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_crm_specific_module_pl, container, false)
    }

    override fun initComponents() {
        // The records are loaded once here. Changing the year filters this list in memory and does
        // not read the table again.
        data = SpecificModulePLTableAdapter.getInstance(IApplication.getInstance())
            .getByUserId(getTeamId())
        // min and max are read only from the first and last entries, not from a scan of all
        // records. The calendar is left on the last record's date, so the page opens on that year.
        // For example, if the first record is from 2019 and the last from 2021, the page shows
        // 2021 with only the previous arrow visible.
        if (data.size > 0) {
            calendar.timeInMillis = data[0].date
            min = calendar[Calendar.YEAR]
            calendar.timeInMillis = data[data.size - 1].date
            max = calendar[Calendar.YEAR]
        }else {
            // With no records, the calendar stays on the current date and min and max both equal
            // this year, so filterData hides both arrows. The year label is also removed.
            min = calendar[Calendar.YEAR]
            max = calendar[Calendar.YEAR]
            view!!.findViewById<TextView>(R.id.tvYear).visibility = View.GONE
        }
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        // The adapter starts empty, and filterData fills it.
        adapter = SpecificModulePLItemAdapter(arrayListOf())
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapter
        view!!.findViewById<TextView>(R.id.tvYear).text = yearFormatter.format(calendar.time)
        filterData()
    }

    // Without a team, the records of the signed-in CRM user are shown
    fun getTeamId(): String {
        if (team == null) {
            return SharedPreferenceHelper.getInstance(IApplication.getInstance()).crmUserId
        }
        return team!!.id.toString()
    }

    /**
     * Keeps only the records whose year equals the calendar's year and hands them to the adapter.
     * It needs data and adapter to be set, which initComponents does before the first call.
     */
    private fun filterData(){
        val filteredData = arrayListOf<SpecificModulePL>()

        val date = Calendar.getInstance()

        for (pl in data) {
            date.timeInMillis = pl.date
            if (date[Calendar.YEAR] == calendar[Calendar.YEAR])
                filteredData.add(pl)
        }
        adapter.setData(filteredData)

        // INVISIBLE hides the arrow but keeps its space in the layout.
        if (min >= calendar[Calendar.YEAR]) {
            view!!.findViewById<ImageView>(R.id.btnPrevious).visibility = View.INVISIBLE
        } else
            view!!.findViewById<ImageView>(R.id.btnPrevious).visibility = View.VISIBLE
        if (max <= calendar[Calendar.YEAR]) {
            view!!.findViewById<ImageView>(R.id.btnNext).visibility = View.INVISIBLE
        } else
            view!!.findViewById<ImageView>(R.id.btnNext).visibility = View.VISIBLE
    }

    override fun addListener() {
        view!!.findViewById<ImageView>(R.id.btnPrevious).setOnClickListener {
            // The label is updated first. filterData then refilters the records and resets both
            // arrows for the new year.
            calendar.add(Calendar.YEAR, -1)
            view!!.findViewById<TextView>(R.id.tvYear).text = yearFormatter.format(calendar.time)
            filterData()
        }
        view!!.findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            calendar.add(Calendar.YEAR, 1)
            view!!.findViewById<TextView>(R.id.tvYear).text = yearFormatter.format(calendar.time)
            filterData()
        }
    }

}
