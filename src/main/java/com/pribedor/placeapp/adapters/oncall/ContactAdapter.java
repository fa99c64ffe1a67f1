/*
 * Shows a list of contacts with name, description, and call and email buttons that can appear only
 * for contacts whose id is in the highlighted set given by the creator. A highlighted contact gets
 * a bold name and shows each button only when it has the matching second phone number or email. A
 * row tap reports the Contact to the listener. The buttons start the dialer or an email app
 * directly through intents.
 */
package com.pribedor.placeapp.adapters.oncall;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Contact;
import com.stopebolawhoofficial.R;

import java.util.List;
import java.util.Set;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    OnItemClickListener mListener;

    List<Contact> mData;
    /**
     * Set of highlighted ids shared with the creator; it is read at bind time and never changed
     * here.
     */
    Set<Long> mTodayContactIds;

    public ContactAdapter(OnItemClickListener listener, List<Contact> data, Set<Long> todayContactIds) {
        mListener = listener;
        mData = data;
        mTodayContactIds = todayContactIds;
    }

    @Override
    public ContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oncall_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactAdapter.ViewHolder holder, int position) {
        Contact contact = mData.get(position);
        // The first name is wrapped in underline tags and parsed by Html.fromHtml, so it shows
        // underlined; any markup inside the name is parsed too.
        holder.tvTitle.setText(Html.fromHtml("<u>" + contact.getFirstName() + "</u>"));
        holder.tvTitle.setSelected(true);
        holder.tvDescription.setText(contact.getDescription());

        // Only highlighted contacts can show the buttons. A hidden call button is INVISIBLE and
        // keeps its space, while a hidden email button is GONE and gives its space up. Example: a
        // highlighted contact with an email and an empty tel2 shows a bold name, a blank slot
        // where the call button sits, and the email button.
        if (mTodayContactIds.contains(contact.getId())) {
            holder.tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            if (TextUtils.isEmpty(contact.getTel2()))
                holder.btnCall.setVisibility(View.INVISIBLE);
            else
                holder.btnCall.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(contact.getEmail()))
                holder.btnEmail.setVisibility(View.GONE);
            else
                holder.btnEmail.setVisibility(View.VISIBLE);

        } else {
            // Rows that are not highlighted reset the typeface and hide both buttons, clearing any
            // state left by a recycled highlighted row.
            holder.tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            holder.btnCall.setVisibility(View.INVISIBLE);
            holder.btnEmail.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Contact contact);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription;
        View btnCall, btnEmail;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            btnCall = itemView.findViewById(R.id.btn_call);
            btnEmail = itemView.findViewById(R.id.btn_email);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(mData.get(getLayoutPosition()));
                }
            });
            // Opens the dialer with tel2 filled in rather than placing the call. Any exception
            // while starting the activity, such as no app handling the intent, is caught, so the
            // tap then does nothing.
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = mData.get(getLayoutPosition());
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getTel2()));
                        v.getContext().startActivity(intent);
                    } catch (Exception ex) {

                    }
                }
            });

            // Builds a mailto: URI from the contact's email and starts a send-to intent, which
            // email apps handle; exceptions are caught the same way as for the call button.
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = mData.get(getLayoutPosition());
                    try {
                        String address = "mailto";
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(address, contact.getEmail(), null));
                        v.getContext().startActivity(intent);
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }
}
