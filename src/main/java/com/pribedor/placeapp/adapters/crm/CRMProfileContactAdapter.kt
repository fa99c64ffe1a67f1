/*
 * Shows contact cards for OvourageTeam records in a RecyclerView. Each card has the name, a
 * combined company and function line, a Picasso avatar, and action buttons shown only when the
 * matching field (email, tel or mobile) is non-empty. Each button builds a system intent (dialer,
 * SMS or email) from the item at the holder's current position and starts it with the adapter's
 * context. replaceData swaps the list and rebinds all rows. Row taps go to the listener from
 * setItemListener.
 */
package com.pribedor.placeapp.adapters.crm

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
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

class CRMProfileContactAdapter(internal var context: Context, internal var data: List<OvourageTeam>) : RecyclerView.Adapter<CRMProfileContactAdapter.ViewHolder>() {
    /**
     * Null until setItemListener is called, so row taps are ignored before then.
     */
    private var mOnClickListener: IOnItemClicklistener? = null


    fun replaceData(data: List<OvourageTeam>) {
        this.data = data
        // Rebinds every visible row, because no per-item change is computed.
        notifyDataSetChanged()
    }

    fun setItemListener(listener: IOnItemClicklistener) {
        this.mOnClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_profile_contact, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.tvName?.let { it.setText(item.name) }
        // If function is empty, company is shown as it stands, even when it is also empty. If only
        // company is empty, function is shown. With both present, company "Sales" and function
        // "Lead" produce "Sales - Lead".
        if (TextUtils.isEmpty(item.function)){
            holder.tvFunction?.let { it.setText(item.company)}
        }else if (TextUtils.isEmpty(item.company)){
            holder.tvFunction?.let { it.setText(item.function)}
        }else {
            val content = item.company + " - " + item.function
            holder.tvFunction?.let { it.setText(content) }
        }

        // Every visibility is set in both branches so a reused holder never shows buttons
        // belonging to its previous item.
        if (TextUtils.isEmpty(item.email)) {
            holder.btnEmail.visibility = View.GONE
        } else {
            holder.btnEmail.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(item.tel)) {
            holder.btnTel.visibility = View.GONE
        } else {
            holder.btnTel.visibility = View.VISIBLE
        }

        // mobile drives two buttons, the second call button and the message button, which appear
        // or hide together.
        if (TextUtils.isEmpty(item.mobile)) {
            holder.btnTel2.visibility = View.GONE
            holder.btnMessage.visibility = View.GONE
        } else {
            holder.btnTel2.visibility = View.VISIBLE
            holder.btnMessage.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(item.picture)) {
            // Cancelling stops a pending load from the holder's previous item from replacing the
            // default avatar later.
            Picasso.with(holder.itemView.context).cancelRequest(holder.imvAvatar)
            holder.imvAvatar.setImageResource(R.drawable.default_avatar)
        } else {
            Picasso.with(holder.itemView.context).load(item.picture).placeholder(R.drawable.default_avatar).into(holder.imvAvatar)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    interface IOnItemClicklistener {
        fun onItemClick(item: OvourageTeam)
    }

    inner class ViewHolder : RecyclerView.ViewHolder {

        internal var tvName: TextView
        internal var tvFunction: TextView
        internal var btnEmail: View
        internal var btnTel: View
        internal var btnTel2: View
        internal var btnMessage: View
        internal var imvAvatar: ImageView

        /**
         * Views are looked up once per holder. Each !! throws if item_crm_profile_contact lacks
         * that id.
         */
        constructor(view: View) : super(view) {
            this.tvName = view.findViewById<TextView>(R.id.tv_name)!!
            this.tvName.typeface = Typeface.DEFAULT_BOLD
            this.tvFunction = view.findViewById<TextView>(R.id.tv_function)!!
            this.tvFunction.typeface = Typeface.DEFAULT
            this.btnEmail = view.findViewById<View>(R.id.btn_email)!!
            this.btnTel = view.findViewById<View>(R.id.btn_call)!!
            this.btnTel2 = view.findViewById<View>(R.id.btn_call2)!!
            this.btnMessage = view.findViewById<View>(R.id.btn_message)!!
            this.imvAvatar = view.findViewById<ImageView>(R.id.imv_avatar)!!

            btnTel.setOnClickListener(View.OnClickListener {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The item is read at click time through layoutPosition, so a list replaced
                // by replaceData is used.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data[layoutPosition].tel))
                context.startActivity(intent)
            })

            btnTel2.setOnClickListener(View.OnClickListener {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data[layoutPosition].mobile))
                context.startActivity(intent)
            })

            btnMessage.setOnClickListener(View.OnClickListener {
                // ACTION_SENDTO with an smsto: URI targets apps that send messages to that number.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data[layoutPosition].mobile))
                context.startActivity(intent)
            })

            btnEmail.setOnClickListener(View.OnClickListener {
                // Uri.fromParts builds the mailto URI from the raw address and encodes it, instead
                // of joining strings as the tel: and smsto: handlers do.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", data[layoutPosition].email, null))
                context.startActivity(intent)
            })
            // The listener is read at click time, so one set after the holder was created still
            // receives taps.
            itemView.setOnClickListener { mOnClickListener?.onItemClick(data.get(layoutPosition)) }
        }
    }
}
