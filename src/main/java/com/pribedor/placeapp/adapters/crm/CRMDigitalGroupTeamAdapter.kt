/*
 * Shows a list of OvourageTeam records as RecyclerView rows. Each row has the name, an avatar
 * loaded with Picasso, a background tint chosen by alertLevel, and a notification icon shown when
 * isHasNotify is true. setData swaps the list and rebinds every row. Each ViewHolder looks up its
 * views once and passes row taps to the listener along with the item at the tapped position.
 */
package com.pribedor.placeapp.adapters.crm

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pribedor.placeapp.objects.crm.OvourageTeam
import com.squareup.picasso.Picasso
import com.stopebolawhoofficial.R

/**
 * The listener may be null, and then taps on rows do nothing. setItemListener can install or
 * replace it at any time.
 */
class CRMDigitalGroupTeamAdapter(private var mData: List<OvourageTeam>, private var mOnClickListener: IOnItemClicklistener?) : RecyclerView.Adapter<CRMDigitalGroupTeamAdapter.ViewHolder>() {
    fun setData(data: List<OvourageTeam>) {
        this.mData = data
        // Nothing is diffed, so every visible row is rebound against the new list.
        notifyDataSetChanged()
    }

    interface IOnItemClicklistener {
        fun onItemClick(item: OvourageTeam)
    }

    fun setItemListener(listener: IOnItemClicklistener) {
        this.mOnClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_digital_team, parent, false);
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData.get(position)
        holder.tvName?.let { it.setText(item.name) }
        if (TextUtils.isEmpty(item.picture)) {
            // A recycled holder may still have a load pending from its previous row. Cancelling it
            // stops that load from finishing later and overwriting the default avatar.
            Picasso.with(holder.itemView.context).cancelRequest(holder.imageView)
            holder.imageView.setImageResource(R.drawable.default_avatar)
        } else {
            Picasso.with(holder.itemView.context).load(item.picture).placeholder(R.drawable.default_avatar).into(holder.imageView)
        }
        // Translucent row tint per alert level
        when (item.alertLevel) {
            // Every branch sets a colour, including the transparent fallback, so a recycled row
            // never keeps an earlier item's tint. Levels outside 1 to 3, such as 0 or 5, fall
            // through to transparent.
            3 -> holder.layoutContent.setBackgroundColor(0x66E75E5E)
            2 -> holder.layoutContent.setBackgroundColor(0x66DCA77D)
            1 -> holder.layoutContent.setBackgroundColor(0x66E5E68A)
            else -> holder.layoutContent.setBackgroundColor(0x00000000)
        }
        // Both states are set explicitly because holders are reused between items.
        if (item.isHasNotify) {
            holder.icNotify.visibility = View.VISIBLE
        } else {
            holder.icNotify.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {

        internal var tvName: TextView
        internal var imageView: ImageView
        internal var icNotify: ImageView
        internal var layoutContent: View

        constructor(view: View) : super(view) {
            // The !! makes construction throw if the inflated layout lacks any of these ids.
            this.tvName = view.findViewById<TextView>(R.id.tv_name)!!
            this.tvName.typeface = Typeface.DEFAULT_BOLD
            this.imageView = view.findViewById<ImageView>(R.id.imageView)!!
            this.icNotify = view.findViewById<ImageView>(R.id.ic_notify)!!
            this.layoutContent = view.findViewById<View>(R.id.layout_item_content)!!
            itemView.setOnClickListener {
                // The listener and position are read when the tap happens, not when the holder is
                // built. A listener set later, or a list swapped by setData, is therefore
                // honoured.
                mOnClickListener?.onItemClick(mData.get(layoutPosition))
            }
        }
    }
}
