/*
 * Shows a list of SpecificModulePL results as RecyclerView rows with competition, date, edition
 * and ranking. Each ViewHolder sets its translated headers once, and onBindViewHolder passes each
 * record to bindModule, which shows a medal for ranks one to three and the number otherwise.
 * setData swaps the list and redraws every row.
 */
package com.pribedor.placeapp.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pribedor.placeapp.objects.crm.SpecificModulePL
import com.pribedor.placeapp.utils.Configs
import com.pribedor.placeapp.utils.TranslationsDataHelper
import com.stopebolawhoofficial.R

import java.util.Date

class SpecificModulePLItemAdapter(private var data: List<SpecificModulePL>) : RecyclerView.Adapter<SpecificModulePLItemAdapter.ViewHolder>() {

    /**
     * No per-item diff is computed, so every visible row is rebound.
     */
    fun setData(data: List<SpecificModulePL>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindModule(data!![position])
    }

    /**
     * Not attached here because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_specific_module_pl, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Headers do not depend on the record, so they are set once per holder instead of on every
         * bind.
         */
        init {
            (itemView.findViewById<View>(R.id.tvEditionHeader) as TextView).text = TranslationsDataHelper.getInstance(itemView.context).getTranslation("edition", "Edittion").value
            (itemView.findViewById<View>(R.id.tvRankingHeader) as TextView).text = TranslationsDataHelper.getInstance(itemView.context).getTranslation("classement", "Classement").value
        }

        /**
         * Every field is overwritten because a recycled holder still shows the previous record.
         */
        fun bindModule(module: SpecificModulePL) {
            (itemView.findViewById<View>(R.id.tvCompetition) as TextView).text = module.competition
            (itemView.findViewById<View>(R.id.tvDate) as TextView).text = Configs.DATE_FORMATTER.format(Date(module.date))
            (itemView.findViewById<View>(R.id.tvEdition) as TextView).text = module.edition
            // Each branch sets both views' visibility so a recycled row keeps no stale medal or
            // number; rang 2 shows the silver medal with tvRanking hidden, while rang 7 hides the
            // image and shows rang as text. INVISIBLE keeps the hidden view's space, so the row
            // does not shift.
            if (module.rang.toInt() == 1) {
                (itemView.findViewById<View>(R.id.tvRanking) as TextView).visibility = View.INVISIBLE
                (itemView.findViewById<View>(R.id.imvRanking) as ImageView).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.imvRanking) as ImageView).setImageResource(R.drawable.medal_gold)

            } else if (module.rang.toInt() == 2) {
                (itemView.findViewById<View>(R.id.tvRanking) as TextView).visibility = View.INVISIBLE
                (itemView.findViewById<View>(R.id.imvRanking) as ImageView).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.imvRanking) as ImageView).setImageResource(R.drawable.medal_silver)


            } else if (module.rang.toInt() == 3) {
                (itemView.findViewById<View>(R.id.tvRanking) as TextView).visibility = View.INVISIBLE
                (itemView.findViewById<View>(R.id.imvRanking) as ImageView).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.imvRanking) as ImageView).setImageResource(R.drawable.medal_bronze)


            } else {
                (itemView.findViewById<View>(R.id.tvRanking) as TextView).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.imvRanking) as ImageView).visibility = View.INVISIBLE
                (itemView.findViewById<View>(R.id.tvRanking) as TextView).text = module.rang.toString()
            }
        }
    }
}
