/*
 * The ViewPager asks instantiateItem for pages, and instantiateItem delegates to getView, which
 * builds each section's FormQuestionsLayout once and stores it in mViews. destroyItem only
 * detaches a view, so the stored layout, answers included, is added back when the user pages back.
 * Callers can also reach any section's layout through getView, whether or not the pager has shown
 * it.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;

import java.util.List;

/**
 * One page per form section: each page is a FormQuestionsLayout holding that section's questions.
 * Page i shows sections.get(i); the pages hand their activity and permission requests to the given
 * callback.
 */
public class FormQuestionsLayoutPagerAdapter extends PagerAdapter {

    private Context mContext;
    private Form mForm;
    private boolean isEnabled;
    private List<List<FormQuestion>> mData;
    private int mTextColor;
    private FormQuestionsLayout.FormQuestionLayoutCallBack mCallback;
    /**
     * One slot per section, sized from the data at construction; a slot stays null until its page
     * is first built.
     */
    private FormQuestionsLayout[] mViews;

    public FormQuestionsLayoutPagerAdapter(Context context, Form form, boolean isEnabled, List<List<FormQuestion>> data,
                                           int textColor, FormQuestionsLayout.FormQuestionLayoutCallBack callback) {
        mContext = context;
        mForm = form;
        this.isEnabled = isEnabled;
        mData = data;
        mTextColor = textColor;
        mCallback = callback;
        mViews = new FormQuestionsLayout[data.size()];
    }

    /**
     * The page view of a section, built on first use and kept, so answers typed on a page survive
     * paging away and back.
     */
    public View getView(int position) {
        // An out-of-range position gives null instead of an exception.
        if (position < 0 || position >= mViews.length) {
            return null;
        }
        if (mViews[position] == null) {
            FormQuestionsLayout layout = new FormQuestionsLayout(mContext);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The question views read isEnabled() of their layout while they are built.
            layout.setEnabled(isEnabled);
            layout.init(mForm, mData.get(position), mTextColor, mCallback);
            mViews[position] = layout;
        }
        return mViews[position];
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position);
        // A kept layout may still belong to a container, and adding a view that already has a
        // parent throws IllegalStateException, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches; the layout stays in mViews for reuse.
        container.removeView((View) object);
    }
}
