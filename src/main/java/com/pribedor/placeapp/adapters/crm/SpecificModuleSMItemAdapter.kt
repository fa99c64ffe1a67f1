/*
 * Shows SpecificModuleSM items in a RecyclerView, one row each with the label and, when a limit
 * date is set, the exam date and a colored day count. The adapter holds the list and passes each
 * item with its position to ViewHolder.bindModule, which does all the view work. setData swaps the
 * list and redraws every row.
 */
package com.pribedor.placeapp.adapters.crm

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pribedor.placeapp.objects.crm.SpecificModuleSM
import com.pribedor.placeapp.utils.Configs
import com.pribedor.placeapp.utils.TranslationsDataHelper
import com.pribedor.placeapp.utils.Utils
import com.stopebolawhoofficial.R

import java.util.Date

class SpecificModuleSMItemAdapter(private var data : List<SpecificModuleSM>) : RecyclerView.Adapter<SpecificModuleSMItemAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Replaces the whole list and refreshes every row without diffing, so each position and its
     * alternating background are recomputed.
     */
    fun setData(data : List<SpecificModuleSM>){
        this.data = data
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.bindModule(item, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_specific_module_sm, parent, false))
    }



    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        /**
         * Colors for the three ranges in bindModule: COL_GREEN above 30 days, COL_ORANGE for 1 to
         * 30, COL_RED for zero or less.
         */
        val COL_RED = 0xFFDC2233.toInt()
        val COL_GREEN = 0xFF2DCF7D.toInt()
        val COL_ORANGE = 0xFFFF9625.toInt()

        /**
         * Translated label, fetched once per holder, shown in place of the exam date in the
         * COL_RED case.
         */
        var sFail : String = TranslationsDataHelper.getInstance(itemView.context).getTranslation("a_faire", "A Fair").value



        fun bindModule(module : SpecificModuleSM, position: Int){
            itemView!!.findViewById<TextView>(R.id.tvLabel)!!.text = module.label

            //Alternate colors to backgrounds
            if(position % 2 == 0){
                // Even positions get this color and odd ones white. Both branches set a color
                // because a reused holder keeps the last one.
                itemView.setBackgroundColor(0xFFEDEDED.toInt())
            }else{
                itemView.setBackgroundColor(Color.WHITE)
            }


            //Date Exam
            if(module.dateLimit > 0){
                // Made visible again because a recycled holder may have hidden these views for an
                // item with no limit date.
                itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.visibility = View.VISIBLE
                itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.visibility = View.VISIBLE

                // Whole-day difference from the exam date to the limit date. Its value picks one
                // of the three branches below.
                val difJD = Utils.getDifferenceDays(module.dateExam, module.dateLimit)


                if(difJD > 30){
                    itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.text = Configs.DATE_FORMATTER.format(Date(module.dateExam))
                    itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.setBackgroundColor(COL_GREEN)
                    itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.setTextColor(COL_GREEN)

                    itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.text = difJD.toString()
                }else if(difJD in 1..30){
                    itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.text = Configs.DATE_FORMATTER.format(Date(module.dateExam))
                    itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.setBackgroundColor(COL_ORANGE)
                    itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.setTextColor(COL_ORANGE)

                    itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.text = difJD.toString()

                }else{
                    // Zero or less: the label replaces the date and the count is shown unsigned,
                    // with a plus unless it is 0. For example, -5 shows as +5.
                    itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.setBackgroundColor(COL_RED)
                    itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.setTextColor(COL_RED)
                    itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.text = sFail

                    if(difJD == 0L){
                        itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.text = difJD.toString()
                    }else{
                        itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.text = "+" + Math.abs(difJD).toString()
                    }

                }
            }else{
                // INVISIBLE rather than GONE keeps the space of both views, so rows line up with
                // or without a limit date.
                itemView!!.findViewById<TextView>(R.id.tvDateExam)!!.visibility = View.INVISIBLE
                itemView!!.findViewById<TextView>(R.id.tvDateNB)!!.visibility = View.INVISIBLE
            }


        }

    }

}
