/*
 * Lists forms as expandable sections. Each header shows the form title and its document count, and
 * each body holds a nested list of the form's documents. Which sections are expanded is tracked in
 * mSelectedItems, which starts out holding every form, so all sections open expanded. Tapping a
 * header toggles the form's membership and rebinds all rows. Tapping a document that has a
 * response file opens it through an ACTION_VIEW intent.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CRMOvourageFormZoneAdapter extends RecyclerView.Adapter<CRMOvourageFormZoneAdapter.ViewHolder> {

    List<Form> mData;
    Context mContext;
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    OvourageZone zone;
    /**
     * A form is expanded exactly when it is in this list. Membership is tested with List.contains,
     * so it follows Form.equals.
     */
    List<Form> mSelectedItems = new ArrayList<>();

    public CRMOvourageFormZoneAdapter(final Context context, final List<Form> items, OvourageZone zone) {
        mData = items;
        // Seeding the list with every item makes each section start expanded.
        mSelectedItems.addAll(mData);
        mContext = context;
        this.zone = zone;
    }

    public void replaceData(List<Form> data) {
        mData = data;
        mSelectedItems.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_form_zone, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Form item = mData.get(position);

        holder.tvTitle.setText(item.getTitle());

        // A recycled holder may have shown another form's documents, so a fresh layout manager and
        // nested adapter are built on every bind. Auto-measure lets the inner list size itself to
        // its content inside the outer row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setAutoMeasureEnabled(true);
        holder.listDoc.setLayoutManager(layoutManager);
        CRMOvourageDocAdapter adapter = new CRMOvourageDocAdapter(holder.itemView.getContext(), item.getDocs(), new CRMOvourageDocAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(final OvourageDoc doc) {
                // Tapping a document with no response file does nothing. Otherwise the file
                // reference is appended to a viewer URL and handed to whichever app handles
                // ACTION_VIEW.
                if (!TextUtils.isEmpty(doc.getResponseFile())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://docs.google.com/viewer?url=" + doc.getResponseFile()));
                    mContext.startActivity(intent);
                }
            }
        });
        adapter.setShowPdfIcon(true);
        holder.listDoc.setAdapter(adapter);

        int numberOfForms = item.getDocs().size();

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(zone.getEndDate());

        // With zero documents the count badge is hidden rather than showing 0. With, say, three
        // documents it shows "3".
        if (numberOfForms == 0)
            holder.tvCount.setVisibility(View.GONE);
        else {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(numberOfForms));
        }

        // The header's selected state and the body's visibility both come from the same list, so a
        // rebind always restores them together.
        if (mSelectedItems.contains(item)) {
            holder.layoutHeader.setSelected(true);
            holder.listDoc.setVisibility(View.VISIBLE);
        } else {
            holder.layoutHeader.setSelected(false);
            holder.listDoc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvCount;
        RecyclerView listDoc;
        View layoutHeader;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            listDoc = (RecyclerView) itemView.findViewById(R.id.list_doc);
            layoutHeader = itemView.findViewById(R.id.layout_header);

            layoutHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is toggled first, and notifyDataSetChanged then rebinds every
                    // row. onBindViewHolder reads the updated list and shows or hides each
                    // document list to match.
                    Form item = mData.get(getLayoutPosition());
                    if (mSelectedItems.contains(item)) {
                        mSelectedItems.remove(item);
                    } else {
                        mSelectedItems.add(item);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
