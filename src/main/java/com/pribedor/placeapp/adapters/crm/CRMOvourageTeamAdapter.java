/*
 * Lists a team's contacts. Each row shows a name, a company and function line, and buttons that
 * open the platform dialer, SMS or email apps for that contact. The buttons are wired once per row
 * and read the contact at the tapped row from mData when pressed. Each button is shown only when
 * the field it uses is non-empty. A tap elsewhere on the row goes to an optional listener set
 * through setItemListener, and replaceData swaps in a new list object rather than copying it.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvourageTeamAdapter extends RecyclerView.Adapter<CRMOvourageTeamAdapter.ViewHolder> {

    List<OvourageTeam> mData;
    Context mContext;
    /**
     * Optional; while it is null, taps on a row outside its buttons do nothing.
     */
    private IOnItemClicklistener mOnClickListener;

    public CRMOvourageTeamAdapter(Context context, List<OvourageTeam> data) {
        this.mData = data;
        this.mContext = context;

    }

    public interface IOnItemClicklistener {
        void onItemClick(OvourageTeam item);
    }

    /**
     * The adapter keeps data itself, not a copy, so later changes to that list need another notify
     * call before rows refresh.
     */
    public void replaceData(List<OvourageTeam> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    /**
     * Every listener indexes mData with getLayoutPosition at tap time, so it uses whatever list is
     * current then, even after replaceData.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvFunction;
        View btnEmail;
        View btnTel;
        View btnTel2;
        View btnMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvFunction = (TextView) itemView.findViewById(R.id.tv_function);

            btnEmail = itemView.findViewById(R.id.btn_email);
            btnTel = itemView.findViewById(R.id.btn_call);
            btnTel2 = itemView.findViewById(R.id.btn_call2);
            btnMessage = itemView.findViewById(R.id.btn_message);

            btnTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the office number filled in; it does not
                    // place the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mData.get(getLayoutPosition()).getTel()));
                    mContext.startActivity(callIntent);
                }
            });

            btnTel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second call button dials the mobile number, which the message button
                    // also uses.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mData.get(getLayoutPosition()).getMobile()));
                    mContext.startActivity(callIntent);
                }
            });

            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_SENDTO with an smsto: URI targets messaging apps, addressed to the
                    // mobile number.
                    Intent callIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mData.get(getLayoutPosition()).getMobile()));
                    mContext.startActivity(callIntent);
                }
            });

            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uri.fromParts encodes the address as the scheme-specific part, so special
                    // characters in it are escaped instead of breaking the mailto URI.
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts(
                                    "mailto",mData.get(getLayoutPosition()).getEmail(), null));
                    mContext.startActivity(mailIntent);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_crm_ovourage_contact, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OvourageTeam item = mData.get(position);
        holder.tvName.setText(item.getName());

        String text;
        // A null function leaves only the company. A non-empty function is appended to it, so
        // company X and function Y give "X - Y".
        if(item.getFunction() == null){
            text = item.getCompany();
        }else  if(!TextUtils.isEmpty(item.getFunction())){
            text = item.getCompany() + " - " + item.getFunction();
        }else{
            text = item.getFunction();
        }

        holder.tvFunction.setText(text);

        // Visibility is set in both branches because a recycled row may still have the state left
        // by its previous contact.
        if(TextUtils.isEmpty(item.getEmail())){
            holder.btnEmail.setVisibility(View.GONE);
        }else{
            holder.btnEmail.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(item.getTel())){
            holder.btnTel.setVisibility(View.GONE);
        }else{
            holder.btnTel.setVisibility(View.VISIBLE);
        }

        // The call-mobile and message buttons both depend on the mobile field, so they appear and
        // hide together.
        if(TextUtils.isEmpty(item.getMobile())){
            holder.btnTel2.setVisibility(View.GONE);
            holder.btnMessage.setVisibility(View.GONE);
        }else{
            holder.btnTel2.setVisibility(View.VISIBLE);
            holder.btnMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
