/*
 * Abstract frame layout that holds a digital group, one of its graphics and a user id for
 * subclasses to render. Subclasses provide paging through hasNext/hasPrevious and
 * showNextPage/showPreviousPage, and setUser to switch the user.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;

public abstract class DigitalGraphBase extends FrameLayout {

    protected DigitalGraphic mGraphic;
    protected DigitalGroup mGroup;
    /**
     * Set once in the constructor. Subclasses may replace it through setUser.
     */
    protected long userId;

    public DigitalGraphBase(Context context, DigitalGroup group, DigitalGraphic graphic, long userId) {
        super(context);
        this.mGraphic = graphic;
        this.mGroup = group;
        this.userId = userId;
    }

    public abstract void showNextPage();

    public abstract void showPreviousPage();

    public abstract void setUser(long id);

    public abstract boolean hasNext();

    public abstract boolean hasPrevious();

}
