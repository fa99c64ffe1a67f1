/*
 * A horizontal strip of numbered FormStepView tabs, one per FormStep, all of equal width. init
 * rebuilds the children from the list, numbers them from 1 and marks the selected index. It wires
 * each tab so a tap selects it, resets any other SELECTED tab and tells the listener the step, its
 * position and whether it was already selected. setSelectedSection moves the selection from code.
 * Every child must be a FormStepView, because getChildAt casts to it.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pribedor.placeapp.objects.crm.FormStep;

import java.util.List;

public class FormStepSectionsView extends LinearLayout
{
    public FormStepSectionsView(@NonNull Context context)
    {
        super(context);

        // Every constructor forces horizontal orientation, which the weighted zero-width tabs rely
        // on.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public FormStepSectionsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    public FormStepSectionsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * selectedSection is zero-based while titles start at 1, so selectedSection 1 marks the tab
     * titled "2". An out-of-range value selects none. Calling init again replaces all earlier tabs
     * and the listener.
     */
    public void init(List<FormStep> sections, int selectedSection, OnSectionSelectedListener listener)
    {
        mListener = listener;

        removeAllViews();

        int index = 0;
        for ( FormStep section : sections )
        {
            // After ++index, index is the 1-based title, and index - 1 below is the zero-based
            // position.
            FormStepView view = new FormStepView(getContext(), section, String.valueOf(++index));
            view.setTag(section);
            // A width of 0 with weight 1 splits the strip's width equally among the tabs.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            addView(view, params);

            if( selectedSection == index - 1 )
                view.setState(FormStepView.State.SELECTED);

            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // This is read before any state changes, so the listener learns whether the
                    // tap hit the tab that was already selected.
                    boolean wasSelected = ((FormStepView)view).getState() == FormStepView.State.SELECTED;

                    int position = 0;
                    for( int i = 0 ; i < getChildCount() ; i++ )
                    {
                        FormStepView child = getChildAt(i);
                        // The position is found by comparing object identity across the children
                        // rather than by capturing the loop index.
                        if( child == view )
                        {
                            position = i;
                            child.setState(FormStepView.State.SELECTED);
                        }
                        else if( child.getState() == FormStepView.State.SELECTED )
                            child.setState(FormStepView.State.NORMAL);
                    }

                    if( mListener != null )
                        mListener.onItemSelected(FormStepSectionsView.this, (FormStep)view.getTag(), position, wasSelected);
                }
            });
        }
    }

    /**
     * Marks tab index as SELECTED. It resets to NORMAL any other SELECTED tab and every tab after
     * index, ACTIVATED ones included, while earlier tabs keep their state. For example, index 1 of
     * 4 leaves tab 0 alone and resets tabs 2 and 3. Index -1 resets every tab.
     */
    public void setSelectedSection(int index)
    {
        for(int i = 0 ; i < getChildCount() ; i++ )
        {
            FormStepView child = getChildAt(i);
            if( index == i )
                child.setState(FormStepView.State.SELECTED);
            else if( child.getState() == FormStepView.State.SELECTED || i > index )
                child.setState(FormStepView.State.NORMAL);
        }
    }

    public void setOnSectionChangeListener(OnSectionSelectedListener listener)
    {
        this.mListener = listener;
    }

    @Override
    public FormStepView getChildAt(int index)
    {
        return (FormStepView)super.getChildAt(index);
    }

    public interface OnSectionSelectedListener
    {
        /**
         * unSelect receives true when the tapped tab was already SELECTED.
         */
        void onItemSelected(FormStepSectionsView view, FormStep section, int index, boolean unSelect);
    }

    OnSectionSelectedListener mListener;
}
