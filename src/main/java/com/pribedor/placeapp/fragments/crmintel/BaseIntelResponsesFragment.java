/*
 * Base for question pages that can reload one question's responses by its id.
 */
package com.pribedor.placeapp.fragments.crmintel;

import com.pribedor.placeapp.fragments.BaseFragment;

public abstract class BaseIntelResponsesFragment extends BaseFragment {
    public abstract void updateQuestionData(long pQuestionId);
}
