/*
 * An autocomplete-style list of PlanningStreet items whose text is written into tv_title.
 * Filtering matches a case-insensitive substring of the street name against a private copy of the
 * starting list. Each filter run therefore searches the full set, while the displayed list is
 * cleared and refilled with the matches.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.pribedor.placeapp.objects.PlanningStreet;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class PlanningStreetAdapter extends ArrayAdapter<PlanningStreet>
		implements Filterable {
	/**
	 * A snapshot taken in the constructor. Items added to the adapter later are not searched.
	 */
	List<PlanningStreet> mItems;
	private Filter mFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Example: constraint "rue" matches "Grande Rue", since both sides are lowercased.
			List<PlanningStreet> results = new ArrayList<PlanningStreet>();
			for (PlanningStreet obj : mItems) {
				if (obj.getName().toLowerCase()
						.contains(constraint.toString().toLowerCase()))
					results.add(obj);
			}
			FilterResults fres = new Filter.FilterResults();
			fres.values = results;
			fres.count = results.size();
			return fres;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The displayed list is emptied even when no street matches. ArrayAdapter keeps the
			// list passed to the constructor, so that list is what gets cleared and refilled.
			clear();
			if (results != null && results.values != null) {
				for (PlanningStreet obj : (List<PlanningStreet>) results.values) {
					add(obj);
				}
				notifyDataSetChanged();
			}
		}
	};

	public PlanningStreetAdapter(Context context,
			List<PlanningStreet> objects) {
		super(context, R.layout.item_planning_street, R.id.tv_title, objects);
		mItems = new ArrayList<PlanningStreet>();
		for (PlanningStreet a : objects) {
			mItems.add(a);
		}
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Delegates to ArrayAdapter, which puts each item's toString into tv_title.
		View view = super.getView(position, convertView, parent);
		return view;
	}
}
