/*
 * Lists inventory lines, showing box, item code, count date and time, a check mark and a quantity,
 * and lets the user edit two of them in place. Tapping the check marks a non-tournant item as
 * updated and writes conformity through InventoryTableAdapter. Tapping a non-tournant quantity
 * opens an input dialog, and the dialog writes the new value to both the Inventory object and the
 * table. mSelectedItem carries the item from the quantity tap into the dialog callback. Row taps
 * go to the listener by position.
 */
package com.pribedor.placeapp.adapters.inventory;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.dialogs.inventory.InventoryInputDialog;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.utils.InventoryUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.ViewHolder> {

    List<Inventory> mData;
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * 24-hour hour without padding, so times show as 9:05 or 14:30.
     */
    SimpleDateFormat mTimeFormatter = new SimpleDateFormat("H:mm");

    OnItemClickListener mListener;

    /**
     * Holds the item whose quantity was tapped last; the dialog callback reads this field, not a
     * captured local.
     */
    Inventory mSelectedItem;

    public InventoryAdapter(List<Inventory> data, OnItemClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public Inventory getItem(int position) {
        return mData.get(position);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up after a
     * notify.
     */
    public List<Inventory> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Inventory inventory = mData.get(position);
        holder.tvTitle.setText(inventory.getBox());
        holder.tvDescription.setText(inventory.getItemCode());

        // getDateInventory is read as epoch milliseconds; the same Date feeds both the date and
        // the time views.
        Date date = new Date(inventory.getDateInventory());

        holder.tvDate.setText(mDateFormatter.format(date));
        holder.tvTime.setText(mTimeFormatter.format(date));

        // The check mark means different things by kind: a tournant item shows its conformity, and
        // any other item shows whether its quantity was updated.
        if(inventory.isTournant()) {
            holder.icCheckbox.setSelected(inventory.isConformity());
        } else {
            holder.icCheckbox.setSelected(inventory.isUpdated());
        }

        // Tournant items always display "1" on a transparent background; other items show their
        // stored quantity on an edit-box background.
        if(inventory.isTournant()) {
            holder.tvQuantity.setText("1");
            holder.tvQuantity.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.tvQuantity.setSelected(true);
            // Whole values drop the decimal part, so 3.0 shows "3" while 2.5 goes through
            // InventoryUtils.toString. Values beyond int range fail the comparison, because the
            // cast clamps them, and also take the InventoryUtils path.
            if((int)inventory.getQuantity() == (inventory.getQuantity())) {
                holder.tvQuantity.setText(String.valueOf((int)inventory.getQuantity()));
            } else {
                holder.tvQuantity.setText(String.valueOf(InventoryUtils.toString(inventory.getQuantity())));
            }
            holder.tvQuantity.setBackgroundResource(android.R.drawable.editbox_background_normal);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDescription;
        TextView tvDate;
        TextView tvTime;
        TextView tvQuantity;
        View icCheckbox;

        public ViewHolder(View v) {
            super(v);

            icCheckbox = v.findViewById(R.id.ic_checkbox);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvDescription = (TextView) v.findViewById(R.id.tv_description);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvQuantity = (TextView) v.findViewById(R.id.tv_quantity);

            // The row click handler is attached only when a listener was given at construction;
            // without one, rows have no click handler at all.
            if(mListener != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onItemClick(getLayoutPosition());
                    }
                });
            }

            // Acts only on non-tournant items not yet updated. It sets updated, stores conformity
            // true with the item's comment, and rebinds just this row. Later taps do nothing, so
            // the check cannot be cleared from here.
            icCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Inventory item = mData.get(getLayoutPosition());
                    if(!item.isUpdated() && !item.isTournant()) {
                        item.setUpdated(true);
                        InventoryTableAdapter.getInstance(view.getContext()).updateConformity(item.getItemCode(), item.getStoreCode(), true, item.getComment());
                        notifyItemChanged(getLayoutPosition());
                    }
                }
            });

            tvQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedItem = mData.get(getLayoutPosition());
                    if(!mSelectedItem.isTournant()) {
                        // Same whole-number formatting as in binding; the result prefills the
                        // dialog's input.
                        String quantityStr = mSelectedItem.getQuantity()==(int)mSelectedItem.getQuantity() ? String.valueOf((int)mSelectedItem.getQuantity()): String.valueOf(InventoryUtils.toString(mSelectedItem.getQuantity()));

                        // The input's third argument, false, disallows empty input, and the same
                        // translated text serves as both title and hint.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext())
                                .title(TranslationsDataHelper.getInstance(view.getContext()).getTranslation("max_quantity", "Quantity").getValue())
                                .input(TranslationsDataHelper.getInstance(view.getContext()).getTranslation("max_quantity", "Quantity").getValue(), quantityStr, false,
                                        new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                // Input with a '.' is parsed as a decimal, anything
                                                // else as a whole number, e.g. "4" gives 4.0. Text
                                                // that is not a number is ignored.
                                                double quantity;
                                                try {
                                                    // A comma decimal such as "1,5" contains no '.', so
                                                    // Long.parseLong rejects it and the input is
                                                    // dropped.
                                                    quantity = input.toString().contains(".")?Double.parseDouble(input.toString()):Long.parseLong(input.toString());
                                                } catch (NumberFormatException e) {
                                                    return;
                                                }
                                                // The object, the table row and the updated flag
                                                // change together; notifyDataSetChanged then redraws
                                                // every row, including the edited one.
                                                mSelectedItem.setQuantity(quantity);
                                                InventoryTableAdapter.getInstance(dialog.getContext()).updateQuantity(mSelectedItem.getItemCode(), mSelectedItem.getStoreCode(), quantity, mSelectedItem.getComment());
                                                mSelectedItem.setUpdated(true);
                                                notifyDataSetChanged();
                                            }
                                        })
                                .negativeText(TranslationsDataHelper.getInstance(view.getContext()).getTranslation("max_cancel", "Cancel").getValue())
                                .positiveText(TranslationsDataHelper.getInstance(view.getContext()).getTranslation("max_statut_ok", "OK").getValue());

                        // The dialog is built here but only shown through InventoryInputDialog.
                        new InventoryInputDialog(builder).show();
                    }
                }
            });
        }

    }


    /**
     * Receives only the tapped position; getItem gives the Inventory at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
