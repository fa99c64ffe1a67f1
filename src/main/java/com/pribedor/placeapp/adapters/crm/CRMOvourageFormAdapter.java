/*
 * Lists Form entries with title, structure name and response date, and passes the tapped Form to
 * an IOnItemClicklistener. Where the date appears depends on the form type. setOvourage and
 * replaceData store a value and redraw every row.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CRMOvourageFormAdapter extends RecyclerView.Adapter<CRMOvourageFormAdapter.ViewHolder> {
    List<Form> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;
    /**
     * SimpleDateFormat.format accepts a Number as milliseconds since the epoch, which is how the
     * response date is passed to it below.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    Ovourage ovourage;

    public interface IOnItemClicklistener {
        void onItemClick(Form form);
    }

    public CRMOvourageFormAdapter(Context context, List<Form> data, IOnItemClicklistener listener) {
        this.mData = data;
        this.mContext = context;
        this.mOnClickListener = listener;
    }

    public void setOvourage(Ovourage ovourage) {
        this.ovourage = ovourage;
        notifyDataSetChanged();
    }

    public void replaceData(List<Form> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public CRMOvourageFormAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View taskView = inflater.inflate(R.layout.item_crm_ovourage_form, parent, false);

        ViewHolder viewHolder = new ViewHolder(taskView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Form form = mData.get(position);
        // The type must be non-null. For type "OS" the structure-name slot shows the response date
        // and the date slot is cleared. Any other type shows the date and the structure name in
        // their own slots.
        if (form.getType().equals("OS")) {
            holder.tvDate.setText("");
            // The response date goes through Long.valueOf so that the formatter receives a Number
            // and reads it as milliseconds.
            holder.tvStructName.setText(mDateFormatter.format(Long.valueOf(form.getResponseDate())));
            holder.tvTitle.setText(form.getTitle());
        } else {
            holder.tvDate.setText(mDateFormatter.format(Long.valueOf(form.getResponseDate())));
            holder.tvStructName.setText(form.getStructName());
            holder.tvTitle.setText(form.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvStructName;
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStructName = itemView.findViewById(R.id.tv_struct_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        // The Form is looked up in mData from the current layout position at tap
                        // time.
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
