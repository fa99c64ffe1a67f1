/*
 * Shows a company's contacts as rows with name, function and action buttons. Binding hides each
 * button whose phone number or email is empty. Taps on the shown buttons build dial, SMS or email
 * intents and start them through the context. The map button is always hidden and gets no click
 * handler.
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

import com.pribedor.placeapp.objects.crm.Contact;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMCompanyContactAdapter extends RecyclerView.Adapter<CRMCompanyContactAdapter.ViewHolder> {


    /**
     * Contacts in display order; button handlers read from it by position at tap time.
     */
    List<Contact> mData;
    /**
     * Used to start the dial, SMS and email activities.
     */
    Context mContext;

    public CRMCompanyContactAdapter(Context context, List<Contact> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_company_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact object = mData.get(position);
        holder.tvName.setText(object.getFirstName() + " " + object.getLastName());
        holder.tvCategory.setText(object.getFunctionName());

        // Hidden when the first phone number is null or empty.
        if (TextUtils.isEmpty(object.getTel())) {
            holder.btnCall.setVisibility(View.GONE);
        } else {
            holder.btnCall.setVisibility(View.VISIBLE);
        }

        // The second phone number controls both the second call button and the message button, so
        // texts always go to that number.
        if (TextUtils.isEmpty(object.getTel2())) {
            holder.btnCall2.setVisibility(View.GONE);
            holder.btnMessage.setVisibility(View.GONE);
        } else {
            holder.btnCall2.setVisibility(View.VISIBLE);
            holder.btnMessage.setVisibility(View.VISIBLE);
        }

        // Hidden when the email is null or empty.
        if (TextUtils.isEmpty(object.getEmail())) {
            holder.btnEmail.setVisibility(View.GONE);
        } else {
            holder.btnEmail.setVisibility(View.VISIBLE);
        }

        // Hidden for every row whatever the contact holds.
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


            // Handlers are attached once per holder and read the contact by layout position at tap
            // time, so recycled rows act on the contact they show.
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = mData.get(getLayoutPosition());
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to confirm the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getTel()));
                    mContext.startActivity(intent);
                }
            });

            btnCall2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = mData.get(getLayoutPosition());
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getTel2()));
                    mContext.startActivity(intent);
                }
            });

            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = mData.get(getLayoutPosition());
                    // An smsto: URI with ACTION_SENDTO targets messaging apps for the second
                    // number.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getTel2()));
                    mContext.startActivity(intent);
                }
            });

            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = mData.get(getLayoutPosition());
                    // Uri.fromParts takes the raw address and encodes it, so characters in the
                    // email do not break the mailto URI.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", contact.getEmail(), null));
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
