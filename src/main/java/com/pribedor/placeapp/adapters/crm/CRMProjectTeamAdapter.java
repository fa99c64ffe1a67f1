/*
 * Binds team members to the company-contact row layout and hides the views a member has no data
 * for. Binding decides visibility only. The call and e-mail listeners are set once per holder and
 * read the member at the row's current layout position when tapped. They then hand off to another
 * app through an implicit intent started on the adapter's context.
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

import com.pribedor.placeapp.objects.crm.ProjectTeam;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * The internal team of a project: name with call and e-mail buttons, each shown only when its
 * field has a value. Uses the company contact row layout.
 */
public class CRMProjectTeamAdapter extends RecyclerView.Adapter<CRMProjectTeamAdapter.ViewHolder> {

    List<ProjectTeam> mData;
    Context mContext;

    public CRMProjectTeamAdapter(Context context, List<ProjectTeam> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_company_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectTeam member = mData.get(position);
        holder.tvName.setText(member.getName());
        // No category is shown for a team member, so the line is hidden on every bind.
        holder.tvCategory.setVisibility(View.GONE);
        // TextUtils.isEmpty treats null and empty alike, so a member with either gets no call
        // button; e-mail follows the same rule on the next line.
        holder.btnCall.setVisibility(TextUtils.isEmpty(member.getTel()) ? View.GONE : View.VISIBLE);
        holder.btnEmail.setVisibility(TextUtils.isEmpty(member.getEmail()) ? View.GONE : View.VISIBLE);
        // A team member has a single number and no address.
        holder.btnCall2.setVisibility(View.GONE);
        holder.btnMessage.setVisibility(View.GONE);
        holder.btnMap.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvCategory;
        View btnCall;
        View btnCall2;
        View btnMessage;
        View btnEmail;
        View btnMap;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            btnCall = itemView.findViewById(R.id.btn_call);
            btnCall2 = itemView.findViewById(R.id.btn_call2);
            btnMessage = itemView.findViewById(R.id.btn_message);
            btnEmail = itemView.findViewById(R.id.btn_email);
            btnMap = itemView.findViewById(R.id.btn_map);

            // Listeners are attached once when the holder is built, and only visibility changes
            // per bind; a GONE button receives no taps, so the handlers run only for members with
            // a value.
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProjectTeam member = mData.get(getLayoutPosition());
                    // ACTION_DIAL opens the dialer with the number filled in but places no call;
                    // the URI is the stored number appended to "tel:" as is.
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.getTel())));
                }
            });
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProjectTeam member = mData.get(getLayoutPosition());
                    // Uri.fromParts builds a mailto URI with the address as its scheme-specific
                    // part, so ACTION_SENDTO offers only apps that handle that scheme.
                    mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", member.getEmail(), null)));
                }
            });
        }
    }
}
