/*
 * Backs an ExpandableListView whose groups are project steps, headed by the step name, and whose
 * children are each step's projects. A child row shows the project name and company name over a
 * background chosen by priority level. A group row shows the step name and is marked selected
 * while expanded. Rows are reused through convertView; child rows cache their views in a
 * ViewHolder stored as the view's tag.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectStep;
import com.stopebolawhoofficial.R;

import java.util.List;

public class CRMProjectAdapter extends BaseExpandableListAdapter {


    private Context mContext;
    /**
     * Group i is mData.get(i) and its children are that element's getProjects(), so counts and
     * lookups index this list directly.
     */
    private List<ProjectStep> mData;
    private ExpandableListView mListView;


    public CRMProjectAdapter(Context context, ExpandableListView listView, List<ProjectStep> data) {
        this.mContext = context;
        this.mData = data;
        this.mListView = listView;

    }

    @Override
    public Project getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getProjects().get(childPosition);
    }

    public Project getItem(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getProjects().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }


    /**
     * Child-row view cache, stored in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {

        TextView tvName;
        TextView tvComment;
        View layoutContent;
        ImageView rdButton;


    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup arg4) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_crm_project, arg4, false);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
            viewHolder.layoutContent = view.findViewById(R.id.layout_content);
            view.setTag(viewHolder);
        } else {
            // view is already defined and ready to bind
            viewHolder = (ViewHolder) view.getTag();
        }
        Project project = getChild(groupPosition, childPosition);

        // Levels 0 to 3 each set a fixed background. Any other level sets nothing, so a reused row
        // keeps the background it had before.
        if (project.getPriorityLevel() == 0) {
            viewHolder.layoutContent.setBackgroundColor(Color.TRANSPARENT);
        } else if (project.getPriorityLevel() == 1) {
            viewHolder.layoutContent.setBackgroundColor(0xFFFFE97F);
        } else if (project.getPriorityLevel() == 2) {
            viewHolder.layoutContent.setBackgroundColor(0xFFFFB27F);
        } else if (project.getPriorityLevel() == 3) {
            viewHolder.layoutContent.setBackgroundColor(0xFF7FFF8E);
        }

        viewHolder.tvName.setText(project.getName());
        viewHolder.tvComment.setText(project.getCompanyName());
        return view;
    }


    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getProjects().size();
    }


    @Override
    public String getGroup(int groupPosition) {
        return mData.get(groupPosition).getName();
    }


    @Override
    public int getGroupCount() {
        return mData.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_crm_project_header, parent, false);
        }


        // The header layout must contain a TextView with the platform id text1.
        TextView tvText = (TextView) v.findViewById(android.R.id.text1);

        String sGroup = getGroup(groupPosition);
        tvText.setText(sGroup);
        // Selected mirrors the expanded state, so state-based drawables in the header can reflect
        // it.
        tvText.setSelected(isExpanded);
        return v;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

}
