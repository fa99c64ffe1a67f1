/*
 * Shows a profile's specific-module rows in a list and lets the user re-sort them from three
 * header controls. Rows come from the local table by a user id: the team's id when a team was
 * passed to newInstance, otherwise the CRM user id stored in preferences. initComponents loads the
 * rows into data, sets up the RecyclerView and sets the header text. addListener then attaches
 * click handlers that sort data in place and call notifyDataSetChanged. Each header's selected
 * flag also serves as its sort direction, and clicking one header marks the other two as selected.
 */
package com.pribedor.placeapp.fragments.crm.profile

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pribedor.placeapp.adapters.crm.SpecificModuleSMItemAdapter
import com.pribedor.placeapp.application.IApplication
import com.pribedor.placeapp.controls.db.crm.profile.SpecificModuleSMTableAdapter
import com.pribedor.placeapp.fragments.BaseFragment
import com.pribedor.placeapp.objects.crm.OvourageTeam
import com.pribedor.placeapp.objects.crm.SpecificModuleSM
import com.pribedor.placeapp.utils.SharedPreferenceHelper
import com.pribedor.placeapp.utils.TranslationsDataHelper
import com.stopebolawhoofficial.R


import java.util.Collections
import java.util.Comparator

/**
 * Each of these getters calls findViewById on every access, so each use searches the view tree
 * again instead of reusing an earlier result.
 */
private val View.list get() = findViewById<android.support.v7.widget.RecyclerView>(R.id.list)
private val View.tvLabelHeader get() = findViewById<android.widget.TextView>(R.id.tvLabelHeader)
private val View.imvDateNBHeader get() = findViewById<android.widget.ImageView>(R.id.imvDateNBHeader)
private val View.imvDateHeader get() = findViewById<android.widget.ImageView>(R.id.imvDateHeader)

class SpecificModuleSMFragment : BaseFragment() {
    // Filled in initComponents and sorted in place by every header click. This same list object
    // was handed to the adapter, so the handlers only notify the adapter after sorting.
    private lateinit var data: ArrayList<SpecificModuleSM>
    // Null when no team argument was given, in which case getTeamId falls back to the stored CRM
    // user id.
    private var team: OvourageTeam? = null
    private lateinit var adapter: SpecificModuleSMItemAdapter


    companion object {
        @JvmStatic
        fun newInstance(team: OvourageTeam): SpecificModuleSMFragment {
            val fragment = SpecificModuleSMFragment()
            // The team rides in the arguments, so a fragment the system recreates reads it back in
            // onCreate; built with no team, getTeamId uses the preference user id.
            val args = Bundle()
            args.putSerializable("team", team)
            fragment.arguments = args
            return fragment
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
        return inflater.inflate(R.layout.fragment_crm_specific_module_sm, container, false)
    }

    // Needs the fragment's view to exist, because every view!! here throws otherwise. It must also
    // run before any header click, since the handlers read the lateinit data and adapter.
    override fun initComponents() {
        data =
            SpecificModuleSMTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getTeamId())
        view!!.list.layoutManager = LinearLayoutManager(activity)
        adapter = SpecificModuleSMItemAdapter(data)
        view!!.list.adapter = adapter


        // The header text is looked up by the key a_faire, with a fixed text passed alongside it.
        view!!.tvLabelHeader.text =
            TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("a_faire", "À faire").value
    }

    // A team's id is turned into text, so both branches give getByUserId the same kind of key.
    fun getTeamId(): String {
        return if (team == null) {
            SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()
        } else {
            team!!.id.toString()
        }
    }

    override fun addListener() {
        // The first click on the unselected label header sorts labels A to Z and marks it
        // selected. The next click sorts them Z to A and clears the flag. Both date headers are
        // set selected, so the next click on either one takes its selected branch.
        view!!.tvLabelHeader.setOnClickListener {
            view!!.imvDateNBHeader.isSelected = true
            view!!.imvDateHeader.isSelected = true
            if (view!!.tvLabelHeader.isSelected) {
                view!!.tvLabelHeader.isSelected = false
                Collections.sort(data, object : Comparator<SpecificModuleSM> {
                    override fun compare(o1: SpecificModuleSM?, o2: SpecificModuleSM?): Int {
                        return o2!!.label.compareTo(o1!!.label)
                    }

                })
            } else {
                view!!.tvLabelHeader.isSelected = true
                Collections.sort(data, object : Comparator<SpecificModuleSM> {
                    override fun compare(o1: SpecificModuleSM?, o2: SpecificModuleSM?): Int {
                        return o1!!.label.compareTo(o2!!.label)
                    }

                })

            }
            adapter.notifyDataSetChanged()
        }

        // In the selected branch, rows with dateLimit 0 come first, ordered by label descending.
        // The rest go by nbDay ascending, for example nbDay 3 before 7, with ties broken by label
        // descending. The other branch puts rows with a nonzero dateLimit first and orders them by
        // nbDay descending.
        view!!.imvDateNBHeader.setOnClickListener {
            view!!.imvDateHeader.isSelected = true
            view!!.tvLabelHeader.isSelected = true
            if (view!!.imvDateNBHeader.isSelected) {
                view!!.imvDateNBHeader.isSelected = false
                Collections.sort(data, object : Comparator<SpecificModuleSM> {
                    override fun compare(o1: SpecificModuleSM?, o2: SpecificModuleSM?): Int {
                        // Returning 1 when only o1 has a nonzero limit places rows without a limit
                        // before the limited ones.
                        return if (o1!!.dateLimit > 0 && o2!!.dateLimit == 0L) {
                            1
                        } else if (o2!!.dateLimit > 0 && o1.dateLimit == 0L) {
                            -1
                        } else if (o1.dateLimit == 0L && o2.dateLimit == 0L) {
                            o2.label.compareTo(o1.label)
                        } else if (o2.nbDay > o1.nbDay) {
                            -1
                        } else if (o2.nbDay < o1.nbDay) {
                            1
                        } else {
                            o2.label.compareTo(o1.label)
                        }
                    }

                })
            } else {
                view!!.imvDateNBHeader.isSelected = true
                Collections.sort(data, object : Comparator<SpecificModuleSM> {
                    override fun compare(o1: SpecificModuleSM?, o2: SpecificModuleSM?): Int {
                        return if (o1!!.dateLimit > 0 && o2!!.dateLimit == 0L) {
                            -1
                        } else if (o2!!.dateLimit > 0 && o1.dateLimit == 0L) {
                            1
                        } else if (o1.dateLimit == 0L && o2.dateLimit == 0L) {
                            o2.label.compareTo(o1.label)
                        } else if (o2.nbDay > o1.nbDay) {
                            1
                        } else if (o2.nbDay < o1.nbDay) {
                            -1
                        } else {
                            o2.label.compareTo(o1.label)
                        }
                    }

                })

            }
            adapter.notifyDataSetChanged()
        }


        // The selected branch orders rows with larger dateExam values first, and the other branch
        // puts the smallest first. In both branches, equal dateExam values fall back to label
        // descending.
        view!!.imvDateHeader.setOnClickListener {

            view!!.tvLabelHeader.isSelected = true
            view!!.imvDateNBHeader.isSelected = true
            if (view!!.imvDateHeader.isSelected) {
                view!!.imvDateHeader.isSelected = false
                Collections.sort(data, object : Comparator<SpecificModuleSM> {
                    override fun compare(o1: SpecificModuleSM?, o2: SpecificModuleSM?): Int {
                        return when {
                            o2!!.dateExam > o1!!.dateExam -> 1
                            o2.dateExam < o1.dateExam -> -1
                            else -> o2.label.compareTo(o1.label)
                        }
                    }
                })
            } else {
                view!!.imvDateHeader.isSelected = true
                Collections.sort(data, object : Comparator<SpecificModuleSM> {
                    override fun compare(o1: SpecificModuleSM?, o2: SpecificModuleSM?): Int {
                        return when {
                            o1!!.dateExam > o2!!.dateExam -> 1
                            o1.dateExam < o2.dateExam -> -1
                            else -> o2.label.compareTo(o1.label)
                        }
                    }
                })
            }
            adapter.notifyDataSetChanged()
        }
    }
}
