/*
 * Edits the team entries of one pointage: each row shows a name, an editable time and an absent
 * checkbox, and every change is written straight into the OvourageTeam objects held in mData. The
 * constructor fills any empty time with the given default before a row binds. The checkbox and the
 * time field keep each other consistent: checking absent sets the time to 0, and typing a nonzero
 * number clears absent. The time field accepts at most five characters with no more than two
 * digits after the decimal point.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMOvouragePointageTeamAdapter extends RecyclerView.Adapter<CRMOvouragePointageTeamAdapter.ViewHolder>{

    List<OvourageTeam> mData;
    Context mContext;


    public CRMOvouragePointageTeamAdapter(Context context, List<OvourageTeam> data, String defaultVal) {
        mData = data;
        mContext = context;

        // Changes the caller's objects, so the default stays in the model even if no row is ever
        // edited.
        for (OvourageTeam t : data) {
            if (TextUtils.isEmpty(t.getTime()))
                t.setTime(defaultVal);
        }
    }

    public void replaceData(List<OvourageTeam> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the rows edit, holding every change made so far.
     */
    public List<OvourageTeam> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_pointage_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OvourageTeam team = mData.get(position);
        holder.tvName.setText(team.getName());
        holder.edtTime.setText(team.getTime());
        holder.cbAbsent.setChecked(team.isAbsent());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        EditText edtTime;
        CheckBox cbAbsent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            edtTime = (EditText) itemView.findViewById(R.id.edt_hour);
            cbAbsent = (CheckBox) itemView.findViewById(R.id.cb_absent);
            cbAbsent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    OvourageTeam pointage = mData.get(getLayoutPosition());
                    pointage.setAbsent(b);
                    // Setting the text to 0 runs the text watcher, which stores 0 as the time;
                    // since 0 parses as zero, absent stays set.
                    if (b) edtTime.setText("0");
                }
            });

            edtTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Gaining focus empties the field; the empty text fails to parse, so the
                    // stored time is kept and is put back if focus leaves with nothing typed.
                    if (hasFocus) {
                        edtTime.setText("");
                    } else if (edtTime.getText().length() == 0) {
                        edtTime.setText(mData.get(getLayoutPosition()).getTime());
                    }
                }
            });

            edtTime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    OvourageTeam pointage = mData.get(getLayoutPosition());

                    try
                    {
                        // A nonzero value such as 7.5 on an absent entry clears absent and
                        // unchecks the box; text that is not a number, such as an empty field, is
                        // skipped and the stored time stays as it was.
                        if(Double.parseDouble(s.toString()) != 0 && pointage.isAbsent()) {
                            pointage.setAbsent(false);
                            cbAbsent.setChecked(false);
                        }
                        pointage.setTime(s.toString());
                    }
                    catch (java.lang.NumberFormatException e) { }
                }
            });

            // Filters run in array order, the length limit of five first and then the decimal
            // check, so a value like 12.34 fills the limit.
            InputFilter[] filterArray = new InputFilter[2];
            filterArray[0] = new InputFilter.LengthFilter(5);
            filterArray[1] = new CustomInputFilter();
            edtTime.setFilters(filterArray);
        }
    }

    public static class CustomInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A lone dot is returned before the decimal check below.
            if(source.toString().equals(".")) return source;
            // Resulting text once the replacement is applied
            String newVal = dest.toString().substring(0, dstart) + source + dest.toString().substring(dend);

            // Allow at most two digits after the decimal point
            int idx = newVal.indexOf('.');
            // For example, typing 5 after 12.34 gives 12.345 with three digits after the dot, so
            // the input is rejected by returning an empty string.
            if (idx >= 0) {
                int numLen = newVal.substring(idx+1).length();
                if(numLen > 2) return "";
            }
            return source;
        }
    }
}
