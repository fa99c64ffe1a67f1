/*
 * Lists OvourageRequest records, each row showing the request date, structure name and fournisseur
 * name. A tap hands the request at the tapped position to the current listener, which can be
 * swapped later with setItemListener or set to null to ignore taps. The translated word for For is
 * fetched once when the adapter is built.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CRMOvourageRequestAdapter extends RecyclerView.Adapter<CRMOvourageRequestAdapter.ViewHolder>{

    /**
     * Day/month/four-digit-year pattern shared by all rows.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    List<OvourageRequest> mData;
    Context mContext;
    private IOnItemClicklistener mOnClickListener;
    String stringFor;


    public CRMOvourageRequestAdapter(Context context, List<OvourageRequest> data, IOnItemClicklistener listener) {
        mData = data;
        mContext = context;
        mOnClickListener = listener;
        // Looked up through TranslationsDataHelper, with For as the fallback when no translation
        // exists.
        stringFor = TranslationsDataHelper.getInstance(mContext).getTranslation("for", "For").getValue();
    }

    public void replaceData(List<OvourageRequest> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next tap, since the click handler reads the field each time; null turns
     * taps off.
     */
    public void setItemListener(IOnItemClicklistener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crm_ovourage_request, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OvourageRequest request = mData.get(position);
        // The request date is wrapped in a Date, so it is read as milliseconds since the epoch.
        holder.tvDate.setText(dateFormat.format(new Date(request.getRequestDate())));
        holder.tvStructName.setText(request.getStructName());
        holder.tvFournisseurName.setText(request.getFournisseurName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvStructName;
        TextView tvFournisseurName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvStructName = (TextView) itemView.findViewById(R.id.tv_struct_name);
            tvFournisseurName = (TextView) itemView.findViewById(R.id.tv_fournisseur_name);
            // Selected state is what lets a TextView with marquee ellipsizing scroll its text.
            tvDate.setSelected(true);

            // attach click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at click time so the request matches the row as currently
                    // laid out.
                    if (mOnClickListener != null)
                        mOnClickListener.onItemClick(mData.get(getLayoutPosition()));
                }
            });
        }
    }


    public interface IOnItemClicklistener {
        void onItemClick(OvourageRequest contact);
    }
}
