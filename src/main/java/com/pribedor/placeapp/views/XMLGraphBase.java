/*
 * Base for graph views: a FrameLayout that holds the group, the XML rows and the graph settings a
 * subclass draws from, and that declares paging between next and previous pages of the chart.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.XMLGraph;
import com.pribedor.placeapp.objects.xml.XMLData;

public abstract class XMLGraphBase extends FrameLayout {
    protected XMLData mData;
    protected DigitalGroup mGroup;
    protected XMLGraph mGraphData;

    public XMLGraphBase(Context context, DigitalGroup group, XMLData data, XMLGraph graph) {
        super(context);
        this.mData = data;
        this.mGroup = group;
        this.mGraphData = graph;
    }

    public abstract boolean hasNext();

    public abstract boolean hasPrevious();

    public abstract void showNextPage();

    public abstract void showPreviousPage();
}
