/*
 * Shows on-call categories as collapsible rows, each holding a nested RecyclerView of the
 * category's contacts drawn by ContactAdapter. setTodayContactIds records which contact ids are
 * highlighted, reorders each category's contacts so those come first, and redraws. The same set is
 * handed to each nested ContactAdapter created while binding. Tapping a category header flips the
 * opened flag stored on the Category itself and rebinds every row, so the expanded state survives
 * view recycling. Contact taps go straight to the listener given here and do not pass through this
 * adapter.
 */
package com.pribedor.placeapp.adapters.oncall;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.oncall.Category;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    List<Category> mData;
    ContactAdapter.OnItemClickListener mListener;
    /**
     * Ids of the contacts to highlight. It starts as an empty set, so binding before
     * setTodayContactIds shows no contact as highlighted.
     */
    Set<Long> mContactIds;

    public CategoryAdapter(ContactAdapter.OnItemClickListener listener, List<Category> data) {
        mData = data;
        mListener = listener;
        mContactIds = new LinkedHashSet<>();
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oncall_category, parent, false);
        return new CategoryAdapter.ViewHolder(view);
    }

    /**
     * Keeps the given set itself rather than a copy, so later changes the caller makes to it show
     * at the next bind. Each category's contacts are split into those whose id is in the set and
     * the rest, each part is sorted by first name ignoring case, and the two parts are joined with
     * the highlighted ones first. Example: Zoé (highlighted), Bob and anna become Zoé, anna, Bob.
     */
    public void setTodayContactIds(Set<Long> contactIds){
        mContactIds = contactIds;
        for(Category category : mData){
            List<Contact> selectedContacts = new ArrayList<>();
            List<Contact> unselectedContacts = new ArrayList<>();
            for(Contact contact : category.getContacts())
                if(mContactIds.contains(contact.getId()))
                    selectedContacts.add(contact);
                else
                    unselectedContacts.add(contact);

            // Compares lower-cased first names, so "anna" sorts before "Bob"; every contact needs
            // a non-null first name.
            Comparator comparator = new Comparator<Contact>() {
                public int compare(Contact e1, Contact e2) {
                    return e1.getFirstName().toLowerCase().compareTo(e2.getFirstName().toLowerCase());
                }
            };
            Collections.sort(selectedContacts, comparator);
            Collections.sort(unselectedContacts, comparator);

            selectedContacts.addAll(unselectedContacts);
            category.setContacts(selectedContacts);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list in place, because mData is that same list.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, int position) {
        Category category = mData.get(position);

        holder.tvTitle.setText(category.getName());
        holder.tvTitle.setSelected(true);

        // An open category shows its contacts and sets the arrow to 0 degrees; a closed one hides
        // the list and turns the arrow to -90 degrees. Both views are set in each branch because
        // holders are recycled.
        if (category.isOpened()) {
            holder.listContact.setVisibility(View.VISIBLE);
            holder.arrow.setRotation(0);
        } else {
            holder.listContact.setVisibility(View.GONE);
            holder.arrow.setRotation(-90);
        }

        // A new ContactAdapter is built on every bind, so the nested rows always follow the
        // current contact order and highlighted set.
        holder.listContact.setAdapter(new ContactAdapter(mListener, category.getContacts(), mContactIds));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView listContact;

        View groupTitle;
        View arrow;

        public ViewHolder(View itemView) {
            super(itemView);

            groupTitle = itemView.findViewById(R.id.group_title);
            arrow = itemView.findViewById(R.id.imv_arrow);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_category_title);
            listContact = (RecyclerView) itemView.findViewById(R.id.list_contact);
            listContact.setHasFixedSize(true);

            // Auto-measure lets the nested list size itself to its contents inside the parent row.
            LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
            llm.setAutoMeasureEnabled(true);
            listContact.setLayoutManager(llm);

            groupTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The category is looked up at tap time, and notifyDataSetChanged rebinds all
                    // rows so the toggled one redraws open or closed.
                    Category category = mData.get(getLayoutPosition());
                    category.setOpened(!category.isOpened());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
