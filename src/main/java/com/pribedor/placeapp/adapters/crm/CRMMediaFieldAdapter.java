/*
 * Each holder owns one EditText with a TextWatcher attached once for its whole life, plus a field
 * reference that onBindViewHolder switches to the bound MediaField. Binding fills the hint and
 * text from that field; every later edit goes through afterTextChanged into the same field's
 * response. The list given to the constructor thus holds the user's answers in place, with no copy
 * kept.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pribedor.placeapp.objects.crm.MediaField;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * The fields to fill in for a new media sequence: one text box per field, its name as the hint.
 * What the user types is kept as the field's response, which the screen reads back through
 * getData when it checks and saves the sequence.
 */
public class CRMMediaFieldAdapter extends RecyclerView.Adapter<CRMMediaFieldAdapter.ViewHolder> {

    /**
     * Shared with the caller: responses are written into these objects directly.
     */
    List<MediaField> mData;

    public CRMMediaFieldAdapter(List<MediaField> data) {
        mData = data;
    }

    public List<MediaField> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crm_media_field, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaField field = mData.get(position);
        // The holder's field is switched before the text is set, so the watcher stores a
        // recycled row's old text on no other field.
        holder.field = null;
        holder.edtResponse.setHint(field.getName());
        holder.edtResponse.setText(field.getResponse());
        // Attached only after the text is loaded, so from here on each edit updates this field;
        // e.g. typing "A" into an empty box sets the response to "A".
        holder.field = field;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        EditText edtResponse;
        /**
         * The field bound to this row, or null while a bind is in progress.
         */
        MediaField field;

        public ViewHolder(View view) {
            super(view);
            edtResponse = (EditText) view.findViewById(R.id.edt_response);
            edtResponse.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the whole current text each time, not the change, so the response
                    // always equals the box's content after an edit.
                    if (field != null)
                        field.setResponse(s.toString());
                }
            });
        }
    }
}
