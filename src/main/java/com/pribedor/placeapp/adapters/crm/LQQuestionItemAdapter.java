/*
 * Edits a list of legal question items, each shown as a row of four text fields, three yes/no
 * radio pairs and one more text field. The full list passed in (allData) is kept alongside a
 * visible list (data) that leaves out items flagged deleted. Adding appends a blank item to both
 * lists, while deleting flags the item and drops it only from the visible list, so the full list
 * still holds it with its flag. Radio changes write straight into the bound item, and text edits
 * go through an input dialog whose callback writes into the item remembered in selectingItem. When
 * isEnabled is false, every input is locked and the delete button is hidden.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class LQQuestionItemAdapter extends RecyclerView.Adapter<LQQuestionItemAdapter.ViewHolder> {

    /**
     * Used for inflating, translations and dialogs; the text-field click handlers cast it to
     * BaseActivity, so in editable mode it must be one.
     */
    Context context;
    /**
     * This is the caller's own list, not a copy, so new items and deletion flags set here show up
     * in it.
     */
    List<LQQuestionItem> allData;
    /**
     * Visible rows only; adapter positions index this list, not allData.
     */
    List<LQQuestionItem> data;
    /**
     * Fixed at construction; when false, radios are disabled, delete is hidden and text clicks do
     * nothing.
     */
    boolean isEnabled;

    /**
     * The item last touched by a radio or a text click; dialog callbacks write into whatever it
     * holds when the input arrives.
     */
    LQQuestionItem selectingItem;

    public LQQuestionItemAdapter(Context context, List<LQQuestionItem> data, boolean isEnabled) {
        this.context = context;
        this.allData = data;
        this.isEnabled = isEnabled;

        // Example: items a, b (deleted) and c give visible rows a and c, while allData still holds
        // all three.
        this.data = new ArrayList<>();
        for (LQQuestionItem item : data) {
            if (!item.isDeleted()) {
                this.data.add(item);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_lq_question, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final LQQuestionItem item = data.get(position);

        // Set on every bind because a recycled holder may keep the state from its earlier row.
        if (isEnabled) {
            holder.rbLegal5Y.setEnabled(true);
            holder.rbLegal5N.setEnabled(true);
            holder.rbLegal6Y.setEnabled(true);
            holder.rbLegal6N.setEnabled(true);
            holder.rbLegal7Y.setEnabled(true);
            holder.rbLegal7N.setEnabled(true);
        } else {
            holder.rbLegal5Y.setEnabled(false);
            holder.rbLegal5N.setEnabled(false);
            holder.rbLegal6Y.setEnabled(false);
            holder.rbLegal6N.setEnabled(false);
            holder.rbLegal7Y.setEnabled(false);
            holder.rbLegal7N.setEnabled(false);
        }

        holder.tvLegal1.setText(item.getLegal1());
        holder.tvLegal2.setText(item.getLegal2());
        holder.tvLegal3.setText(item.getLegal3());
        holder.tvLegal4.setText(item.getLegal4());

        // The listener is cleared before setChecked so that restoring the saved state does not
        // fire it and write into an item, possibly the one this recycled holder showed before.
        holder.rbLegal5Y.setOnCheckedChangeListener(null);
        // Only the Y button carries a listener; the N button's state is set here for display only.
        if (item.isLegal5()) {
            holder.rbLegal5Y.setChecked(true);
            holder.rbLegal5N.setChecked(false);
        } else {
            holder.rbLegal5Y.setChecked(false);
            holder.rbLegal5N.setChecked(true);
        }
        // In read-only mode the listener stays null from the line above, so no change is recorded.
        if (isEnabled) {
            holder.rbLegal5Y.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uses the item captured at bind time, so it stays correct after any insert
                    // or removal above it.
                    selectingItem = item;
                    selectingItem.setLegal5(isChecked);
                }
            });
        }

        holder.rbLegal6Y.setOnCheckedChangeListener(null);
        if (item.isLegal6()) {
            holder.rbLegal6Y.setChecked(true);
            holder.rbLegal6N.setChecked(false);
        } else {
            holder.rbLegal6Y.setChecked(false);
            holder.rbLegal6N.setChecked(true);
        }
        if (isEnabled) {
            holder.rbLegal6Y.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectingItem = item;
                    selectingItem.setLegal6(isChecked);
                }
            });
        }

        holder.rbLegal7Y.setOnCheckedChangeListener(null);
        if (item.isLegal7()) {
            holder.rbLegal7Y.setChecked(true);
            holder.rbLegal7N.setChecked(false);
        } else {
            holder.rbLegal7Y.setChecked(false);
            holder.rbLegal7N.setChecked(true);
        }
        if (isEnabled) {
            holder.rbLegal7Y.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectingItem = item;
                    selectingItem.setLegal7(isChecked);
                }
            });
        }

        // Legal 7 has both a yes/no flag (isLegal7) and a separate text (getLegal7); this shows
        // the text.
        holder.tvLegal7.setText(item.getLegal7());

        if (isEnabled) {
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The blank item becomes the last visible row, and it also reaches the caller through the
     * shared allData list.
     */
    public void addNewItem() {
        LQQuestionItem item = new LQQuestionItem();

        data.add(item);
        allData.add(item);

        // A full refresh is used, which also rebinds every row's listeners.
        notifyDataSetChanged();
    }

    /**
     * Kept as an inner class so its handlers can reach context, data, isEnabled and selectingItem
     * of the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeader1;
        TextView tvHeader2;
        TextView tvHeader3;
        TextView tvHeader4;
        TextView tvHeader5;
        TextView tvHeader6;
        TextView tvHeader7;

        TextView tvLegal1;
        TextView tvLegal2;
        TextView tvLegal3;
        TextView tvLegal4;
        RadioButton rbLegal5Y;
        RadioButton rbLegal5N;
        RadioButton rbLegal6Y;
        RadioButton rbLegal6N;
        RadioButton rbLegal7Y;
        RadioButton rbLegal7N;
        TextView tvLegal7;

        View btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            // Headers are translated once per holder, not per bind, using the layout's own text as
            // the fallback value.
            tvHeader1 = (TextView) itemView.findViewById(R.id.tv_header1);
            tvHeader1.setText(TranslationsDataHelper.getInstance(context).getTranslation("certi_legal1", tvHeader1.getText().toString()).getValue());
            tvHeader2 = (TextView) itemView.findViewById(R.id.tv_header2);
            tvHeader2.setText(TranslationsDataHelper.getInstance(context).getTranslation("certi_legal2", tvHeader2.getText().toString()).getValue());
            tvHeader3 = (TextView) itemView.findViewById(R.id.tv_header3);
            tvHeader3.setText(TranslationsDataHelper.getInstance(context).getTranslation("certi_legal3", tvHeader3.getText().toString()).getValue());
            tvHeader4 = (TextView) itemView.findViewById(R.id.tv_header4);
            tvHeader4.setText(TranslationsDataHelper.getInstance(context).getTranslation("certi_legal4", tvHeader4.getText().toString()).getValue());
            tvHeader5 = (TextView) itemView.findViewById(R.id.tv_header5);
            tvHeader5.setText(TranslationsDataHelper.getInstance(context).getTranslation("certi_legal5", tvHeader5.getText().toString()).getValue());
            tvHeader6 = (TextView) itemView.findViewById(R.id.tv_header6);
            tvHeader6.setText(TranslationsDataHelper.getInstance(context).getTranslation("certi_legal6", tvHeader6.getText().toString()).getValue());
            tvHeader7 = (TextView) itemView.findViewById(R.id.tv_header7);
            tvHeader7.setText(TranslationsDataHelper.getInstance(context).getTranslation("certi_legal7", tvHeader7.getText().toString()).getValue());

            tvLegal1 = (TextView) itemView.findViewById(R.id.tv_legal1);
            tvLegal2 = (TextView) itemView.findViewById(R.id.tv_legal2);
            tvLegal3 = (TextView) itemView.findViewById(R.id.tv_legal3);
            tvLegal4 = (TextView) itemView.findViewById(R.id.tv_legal4);

            tvLegal7 = (TextView) itemView.findViewById(R.id.tv_legal7);
            // Each Y/N pair gets the translated "yes"/"no" labels, falling back to "Yes"/"No".
            rbLegal5Y = (RadioButton) itemView.findViewById(R.id.rb_legal5_y);
            rbLegal5Y.setText(TranslationsDataHelper.getInstance(context).getTranslation("yes", "Yes").getValue());
            rbLegal5N = (RadioButton) itemView.findViewById(R.id.rb_legal5_n);
            rbLegal5N.setText(TranslationsDataHelper.getInstance(context).getTranslation("no", "No").getValue());
            rbLegal6Y = (RadioButton) itemView.findViewById(R.id.rb_legal6_y);
            rbLegal6Y.setText(TranslationsDataHelper.getInstance(context).getTranslation("yes", "Yes").getValue());
            rbLegal6N = (RadioButton) itemView.findViewById(R.id.rb_legal6_n);
            rbLegal6N.setText(TranslationsDataHelper.getInstance(context).getTranslation("no", "No").getValue());
            rbLegal7Y = (RadioButton) itemView.findViewById(R.id.rb_legal7_y);
            rbLegal7Y.setText(TranslationsDataHelper.getInstance(context).getTranslation("yes", "Yes").getValue());
            rbLegal7N = (RadioButton) itemView.findViewById(R.id.rb_legal7_n);
            rbLegal7N.setText(TranslationsDataHelper.getInstance(context).getTranslation("no", "No").getValue());

            btnDelete = itemView.findViewById(R.id.btn_delete);
            // No isEnabled check is made here; onBindViewHolder hides this button in read-only
            // mode. The item is flagged and dropped from data only, so allData keeps it with the
            // deleted flag.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LQQuestionItem item = data.get(getLayoutPosition());
                    item.setDeleted(true);
                    data.remove(item);

                    notifyItemRemoved(getLayoutPosition());
                }
            });

            tvLegal1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled) {
                        // Focus is cleared from any focused view before the dialog opens; the cast
                        // means context must be a BaseActivity here.
                        View currentFocus = ((BaseActivity) context).getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }

                        // The row's item is remembered before the dialog opens, because the
                        // callback runs later and writes into selectingItem, not into the
                        // position.
                        selectingItem = data.get(getLayoutPosition());
                        // The dialog is titled with the column header and filled in with the
                        // field's current text.
                        showDialog(tvHeader1.getText(), tvLegal1.getText(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                selectingItem.setLegal1(input.toString());
                                // The row is rebound so the text view shows the newly saved value.
                                notifyItemChanged(getLayoutPosition());
                            }
                        });
                    }
                }
            });
            tvLegal2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled) {
                        View currentFocus = ((BaseActivity) context).getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }

                        selectingItem = data.get(getLayoutPosition());
                        showDialog(tvHeader2.getText(), tvLegal2.getText(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                selectingItem.setLegal2(input.toString());
                                notifyItemChanged(getLayoutPosition());
                            }
                        });
                    }
                }
            });
            tvLegal3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled) {
                        View currentFocus = ((BaseActivity) context).getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }

                        selectingItem = data.get(getLayoutPosition());
                        showDialog(tvHeader3.getText(), tvLegal3.getText(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                selectingItem.setLegal3(input.toString());
                                notifyItemChanged(getLayoutPosition());
                            }
                        });
                    }
                }
            });
            tvLegal4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled) {
                        View currentFocus = ((BaseActivity) context).getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }

                        selectingItem = data.get(getLayoutPosition());
                        showDialog(tvHeader4.getText(), tvLegal4.getText(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                selectingItem.setLegal4(input.toString());
                                notifyItemChanged(getLayoutPosition());
                            }
                        });
                    }
                }
            });
            // This edits the Legal 7 text only; its yes/no flag is set through the radio pair.
            tvLegal7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled) {
                        View currentFocus = ((BaseActivity) context).getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }

                        selectingItem = data.get(getLayoutPosition());
                        showDialog(tvHeader7.getText(), tvLegal7.getText(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                selectingItem.setLegal7(input.toString());
                                notifyItemChanged(getLayoutPosition());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds an input dialog with an empty hint, the given text filled in, and translated
     * OK/Cancel labels that fall back to "OK"/"Cancel". The callback receives the entered text.
     */
    public void showDialog(CharSequence title, CharSequence text, MaterialDialog.InputCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .input("", text, callback)
                .positiveText(TranslationsDataHelper.getInstance(context).getTranslation("ok", "OK").getValue())
                .negativeText(TranslationsDataHelper.getInstance(context).getTranslation("cancel", "Cancel").getValue())
                .show();
    }
}
