/*
 * Renders a list of DataObject records, each as a title line and an HTML content block, using the
 * key lists in XMLData to decide where each field goes. For each key of a record, keys in the
 * title list are joined into the title with spaces. Other keys in the list-key set that have
 * non-empty values become bold display-name headings followed by their value. A tap on the row or
 * on either text view hands the record to OnItemSelectedListener.
 */
package com.pribedor.placeapp.adapters.crm;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.stopebolawhoofficial.R;

import java.util.List;

public class XmlItemAdapter  extends RecyclerView.Adapter<XmlItemAdapter.ViewHolder>{
	XMLData xmlData;
	List<DataObject> data;
	OnItemSelectedListener listener;

	public interface OnItemSelectedListener{
		void onItemSelected(DataObject dataObject);
	}

	public class ViewHolder extends RecyclerView.ViewHolder{
		TextView tvTitle, tvContent;

		public ViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
			tvContent = (TextView)itemView.findViewById(R.id.tv_content);

			tvContent.setTextColor(itemView.getContext().getResources().getColor(R.color.crm_main_color));
			tvTitle.setTextColor(itemView.getContext().getResources().getColor(R.color.crm_text_color));

			// All three click targets forward the same record, so a tap on either text view acts
			// like a tap on the row.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onItemSelected(data.get(getLayoutPosition()));
					}
				}
			});
			tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onItemSelected(data.get(getLayoutPosition()));
					}
				}
			});
			tvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onItemSelected(data.get(getLayoutPosition()));
					}
				}
			});
		}
	}

	public XmlItemAdapter(XMLData xmlData, List<DataObject> data, OnItemSelectedListener listener) {
		this.xmlData = xmlData;
		this.data = data;
		this.listener = listener;
	}

	/**
	 * Keeps the given list reference, not a copy, and rebinds every row.
	 */
	public void setData(List<DataObject> data){
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xml, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		DataObject item = data.get(position);
		StringBuilder titleData = new StringBuilder();
		StringBuilder resultData = new StringBuilder();
		// Follows the order of item.getKeys, so fields appear in that order in both views.
		for(String key : item.getKeys()){
			String value = item.getData().get(key);
			// Title keys take priority, so a key in both lists appears only in the title; with an
			// empty title list, every eligible key goes to the content instead.
			if(xmlData.getTitleData().size() > 0 && xmlData.getTitleData().contains(key)){
				if(titleData.length() > 0){
					titleData.append(" ");
				}
				titleData.append(value);
			} else if(xmlData.getListKeys().contains(key) && !TextUtils.isEmpty(value)){
                resultData.append("<br/><b>");
                // Every list key needs an entry in the config map, because its display name is
                // read without a null check.
                resultData.append(xmlData.getConfigsData().get(key).getDisplayName());
                resultData.append("</b><br/>");
				resultData.append(value);
                resultData.append("<br/>");
			}
		}
		holder.tvTitle.setText(titleData.toString());
		// For example, a display name "Phone" with the value "123" adds
		// "<br/><b>Phone</b><br/>123<br/>", which renders as a bold heading line above the value.
		holder.tvContent.setText(Html.fromHtml(resultData.toString()));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
