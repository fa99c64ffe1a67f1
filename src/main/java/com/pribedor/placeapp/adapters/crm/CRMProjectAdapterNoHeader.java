/*
 * Presents one flat project list to an ExpandableListView as a single group whose children are the
 * list items in order. Group positions are ignored everywhere, and the child position indexes the
 * list directly. The list is kept by reference, so rows built after the caller changes it see the
 * change. Child rows keep their subviews in a holder stored in the view's tag, and the group row
 * is a zero-height placeholder.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.Project;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * The project list without step headers: a single group with no visible header, holding every
 * project as a child. It stands in for CRMProjectAdapter when there are no steps.
 */
public class CRMProjectAdapterNoHeader extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Project> mData;
    private ExpandableListView mListView;

    public CRMProjectAdapterNoHeader(Context context, ExpandableListView listView, List<Project> data) {
        mContext = context;
        mListView = listView;
        mData = data;
    }

    @Override
    public Project getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because there is only one group; childPosition must lie in
        // 0..size-1 or List.get throws.
        return mData.get(childPosition);
    }

    /**
     * Same lookup as getChild.
     */
    public Project getItem(int groupPosition, int childPosition) {
        return mData.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's position, which shifts when the list changes, so hasStableIds
        // returns false to match.
        return childPosition;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvComment;
        View layoutContent;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so the row is inflated and its subviews
        // are looked up once and cached in the tag; a recycled row brings its holder back through
        // getTag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_crm_project, parent, false);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
            viewHolder.layoutContent = view.findViewById(R.id.layout_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Project project = getChild(groupPosition, childPosition);
        // Same priority colours as CRMProjectAdapter.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.size();
    }

    @Override
    public List<Project> getGroup(int groupPosition) {
        // The single group's payload is the whole project list.
        return mData;
    }

    /**
     * One group, so the callers' expandGroup(0) shows every project.
     */
    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The header is an empty view of no height.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The placeholder is created once and reused; its height of 0 hides the header while the
        // single group can still be expanded.
        if (convertView == null) {
            convertView = new View(mContext);
            convertView.setLayoutParams(new ExpandableListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
