/*
 * Turns a list of FormQuestion objects into an editable or read-only form, one child view per
 * question, and registers each view in mQuestionsViews under its question id. The step type given
 * to init picks the shape: UNI stacks collapsible section blocks, SEC pages through sections with
 * a pager and a section strip, and anything else is one flat list. Choice views report answer
 * changes to onQuestionItemChanged and onQuestionItemUserChanged, which show, hide or refilter
 * dependant questions found in mData. External actions go out through FormQuestionLayoutCallBack
 * with mQuestion as their target. Their results must come back through onActivityResult and
 * onRequestPermissionsResult.
 */
package com.pribedor.placeapp.views.formquestion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DrawImageActivity;
import com.pribedor.placeapp.activities.DrawSignedActivity;
import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.crm.ChooseLocationActivity;
import com.pribedor.placeapp.adapters.FormQuestionsLayoutPagerAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.SurveyQuestion;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.orc.OcrCaptureActivity;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.WrapContentHeightViewPager;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FormQuestionsLayout extends LinearLayout {
    /**
     * Request codes handed to the host with each launch through
     * FormQuestionLayoutCallBack.onStartActivityForResult. onActivityResult switches on these same
     * values, so the host must pass them back unchanged. Permission requests use the separate
     * literal codes 20 to 23, which onRequestPermissionsResult maps back to the launch each one
     * was guarding.
     */
    public static final int CAPTURE_IMAGE     = 101;
    public static final int SELECT_PHOTO      = 102;
    public static final int DRAW_PICTURE      = 103;
    public static final int DRAW_SIGNED       = 104;
    public static final int RC_OCR_CAPTURE    = 105;
    public static final int CHOOSE_LOCATION   = 106;
    public static final int QRCODE_SCAN       = 107;
    public static final int SOLVE_LOCATION_REQUEST  = 108;
    /**
     * Registry of every question view built by addQuestions, keyed by question id, in insertion
     * order. Visibility changes, option refiltering, validity checks and activity results all find
     * their target view here. The change handlers and result delivery check containsKey first and
     * skip a question without an entry, while isValid counts such a question as valid. A later
     * question with the same id replaces the earlier entry.
     */
    public Map<String, View> mQuestionsViews = new LinkedHashMap<>();
    /**
     * Stores the starting section given to the sectioned init. After that the pager and its
     * listener track the page, not this field.
     */
    int mCurrentPage;
    Map<String, View> mQuestionItemViews = new LinkedHashMap<>();
    /**
     * Host bridge for activity launches, permission requests and button styling. Launches from
     * this layout and from nested pages or SE questions all end up here.
     */
    FormQuestionLayoutCallBack mCallback;
    /**
     * Nested layout, either a pager page or an SE question, that started the pending launch or
     * permission request. While it is non-null, onActivityResult and onRequestPermissionsResult
     * hand everything to it. Each activity launch made by this layout itself sets it to null
     * first, so that launch's result is handled here.
     */
    FormQuestionsLayout mCurrentSEQuestionLayout;
    /**
     * Questions this layout was built from. getQuestion resolves an itemIdPere only within this
     * list, and the change handlers look for dependants only in this list, so a parent and its
     * dependants must both be in it. In UNI and SEC mode it holds whatever list the caller passed
     * as data, separate from the per-section lists that are actually rendered.
     */
    List<FormQuestion> mData;

    /**
     * Maps the id of a source question to the RE question that mirrors its numeric value.
     * addREQuestion fills it, and every init replaces it with an empty map, so it only describes
     * the views currently built. One source can feed only one RE question, because a second put
     * with the same key replaces the first.
     */
    Map<String, FormQuestion> mREQuestions;
    FormStepSectionsView mSectionsView;
    OnSectionChangedListener mSectionChangedListener;
    /**
     * Target of the pending external action: the image view that will show the result, and below
     * it the question whose first answer will be written. The clicks that start an action
     * overwrite them, so only one action can be in flight per layout.
     */
    private ImageView mImageView;
    private FormQuestion mQuestion;
    /**
     * Path the camera was told to write to. onTakePhoto sets it before launching and CAPTURE_IMAGE
     * reads it back. saveFile also stores its copy path here.
     */
    private String mFilePath;
    private int mTextColor;
    /**
     * Pager that exists only in SEC mode. It stays null unless a SEC init has run, which is why
     * getCurrentSection and getNumberSection test it before use.
     */
    private WrapContentHeightViewPager mPagerSection;
    Form mForm;
    private List<FormStep> mSections;

    /**
     * Set by the photo click handlers: true for UD questions and false for UP questions. When it
     * is true, a captured or picked image goes to DrawImageActivity first, and only the drawn
     * result becomes the answer.
     */
    private boolean isFromUDQuestion;
    private EditText mEditText;

    /**
     * All three constructors set vertical orientation after super, overriding any orientation from
     * XML attributes, so headers, pages and question views stack top to bottom.
     */
    public FormQuestionsLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public FormQuestionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public FormQuestionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Optional listener. The SEC pager listener checks it for null before reporting a section
     * change.
     */
    public void setSectionChangedListener(OnSectionChangedListener listener) {
        mSectionChangedListener = listener;
    }

    public List<FormQuestion> getData() {
        return mData;
    }

    /**
     * Convenience overload that starts a sectioned form on its first section.
     */
    public void init(Form form, List<FormStep> sections, Map<Long, List<FormQuestion>> questionsSection, List<FormQuestion> data, int textColor, FormQuestionLayoutCallBack callback) {
        init(form, sections, questionsSection, data, 0, textColor, callback);
    }

    /**
     * Rebuilds the whole view tree from scratch. questionsSection maps a step id to the questions
     * shown under that section. getStepType must be non-null, since equals is called on it, and
     * the comparison is case-sensitive, unlike the type codes in addQuestions. In SEC mode
     * sections must not be empty and currentPage must be a valid index, because the title is read
     * with sections.get(currentPage).
     */
    public void init(final Form form, List<FormStep> sections, final Map<Long, List<FormQuestion>> questionsSection, List<FormQuestion> data, int currentPage, int textColor, final FormQuestionLayoutCallBack callback) {
        // Tapping empty space in the form dismisses the soft keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
            }
        });

        // Per-build state is reset before any view is added. addREQuestion refills mREQuestions as
        // the views are built. removeAllViews and clearing mQuestionsViews stop a second init from
        // duplicating views or leaving stale ids that the change handlers would still update.
        mREQuestions = new HashMap<>();
        mCurrentPage = currentPage;
        mTextColor = textColor;
        mCallback = callback;
        mForm = form;
        mData = data;
        removeAllViews();
        mQuestionsViews.clear();

        // Navigation colours come from config as hex digits without the leading '#': for example
        // "1E88E5" becomes "#1E88E5" before Color.parseColor. When a key is absent, the defaults
        // are blue for the bar and white for its text. A malformed value makes Color.parseColor
        // throw IllegalArgumentException, which is not caught here.
        int c_nav = Color.BLUE;
        String colorStr = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("color_nav");
        if (colorStr != null) {
            c_nav = Color.parseColor("#"+colorStr);
        }

        mSections = sections;

        int c_nav_text = Color.WHITE;
        String c_nav_text_str = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("color_nav_text");
        if (c_nav_text_str != null) {
            c_nav_text = Color.parseColor("#"+c_nav_text_str);
        }

        if (form.getStepType().equals("UNI")) {
            // Each section gets its own inflated block with a header and a child container.
            // Questions are built straight into that container, and blocks are appended in the
            // order of sections.
            for (FormStep section : sections) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_form_questions_step_uni, FormQuestionsLayout.this, false);

                TextView textView = (TextView) v.findViewById(R.id.tv_title);
                textView.setText(section.getName());
                textView.setTextColor(c_nav_text);

                ((ImageView) v.findViewById(R.id.ic_dropdown)).setColorFilter(c_nav_text);

                View header = v.findViewById(R.id.layout_section_header);
                header.setBackgroundColor(c_nav);
                // Headers start selected because the child container starts visible. The click
                // handler relies on selected meaning expanded.
                header.setSelected(true);
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header's parent is the section block, so the lookup finds only this
                        // section's container. The selected flag is flipped first and then read,
                        // so one tap collapses an open section and the next tap reopens it.
                        View ct = (View)(v.getParent());
                        v.setSelected(!v.isSelected());
                        ((LinearLayout)ct.findViewById(R.id.layout_child_questions)).setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                    }
                });
                LinearLayout childQuestions = (LinearLayout) v.findViewById(R.id.layout_child_questions);
                // A section with no entry in questionsSection still shows its header, with an
                // empty body.
                if (questionsSection.containsKey(section.getStepId())) {
                    addQuestions(questionsSection.get(section.getStepId()), childQuestions);
                }

                addView(v);
            }
        } else if (form.getStepType().equals("SEC")) {
            // SEC mode inflates a single block that holds the title header, the section strip and
            // a pager.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_form_questions_step_sec, FormQuestionsLayout.this, false);

            final TextView textView = (TextView) v.findViewById(R.id.tv_title);
            textView.setTextColor(c_nav_text);

            View header = v.findViewById(R.id.layout_section_header);
            header.setBackgroundColor(c_nav);

            mPagerSection = (WrapContentHeightViewPager) v.findViewById(R.id.pager_questions);
            // One list per section, in the order of sections, with an empty list where a section
            // has no questions. This keeps pager position i, sections.get(i) and strip index i
            // pointing at the same section. Skipping empty sections would shift every later title
            // and fill check.
            List<List<FormQuestion>> listQuestionsSection = new ArrayList<>();

            for (FormStep section : sections) {
                if (questionsSection.containsKey(section.getStepId())) {
                    listQuestionsSection.add(questionsSection.get(section.getStepId()));
                } else {
                    listQuestionsSection.add(new ArrayList<FormQuestion>());
                }
            }

            // The adapter builds the page layouts. Its callback wraps mCallback so that a launch
            // or permission request from a page first records that page in
            // mCurrentSEQuestionLayout. onActivityResult and onRequestPermissionsResult can then
            // forward the result to the page that asked. isEnabled() is passed in as a value read
            // at init time.
            final FormQuestionsLayoutPagerAdapter adapter = new FormQuestionsLayoutPagerAdapter(getContext(), form, isEnabled(), listQuestionsSection, mTextColor, new FormQuestionLayoutCallBack() {
                @Override
                public void onStartActivityForResult(FormQuestionsLayout currentLayout, Intent intent, int requestCode) {
                    mCurrentSEQuestionLayout = currentLayout;
                    mCallback.onStartActivityForResult(currentLayout, intent, requestCode);
                }

                @Override
                public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
                    mCurrentSEQuestionLayout = layout;
                    mCallback.onRequestPermission(layout, permissions, requestCode);
                }

                @Override
                public void setBtnBackground(FormQuestionsLayout currentLayout, View view) {
                    mCallback.setBtnBackground(currentLayout, view);
                }

                @Override
                public int getButtonTextColor(FormQuestionsLayout currentLayout) {
                    return mCallback.getButtonTextColor(currentLayout);
                }

                @Override
                public void onLimitChanged(FormQuestion iquestion, boolean isOverLimit, boolean isOverSuggestionLimit) {
                    mCallback.onLimitChanged(iquestion, isOverLimit, isOverSuggestionLimit);
                }
            });
            mPagerSection.setAdapter(adapter);

            mSectionsView = (FormStepSectionsView) v.findViewById(R.id.layout_sections);
            // Picking a section in the strip updates the title and moves the pager without
            // animation. The onPageChanged call is posted, so it runs after the pager has handled
            // the jump and uses whichever page is current at that moment.
            mSectionsView.init(sections, currentPage, new FormStepSectionsView.OnSectionSelectedListener() {
                @Override
                public void onItemSelected(FormStepSectionsView sectionsView, FormStep step, final int index, boolean fromUser) {
                    View ct = (View)(sectionsView.getParent());
                    TextView textView = (TextView) ct.findViewById(R.id.tv_title);
                    textView.setText(step.getName());

                    mPagerSection.setCurrentItem(index, false);
                    mPagerSection.post(new Runnable() {
                        @Override
                        public void run() {
                            mPagerSection.onPageChanged(adapter.getView(mPagerSection.getCurrentItem()));
                        }
                    });
                }
            });

            // This listener keeps its own currentPage, starting at 0, which shadows the init
            // parameter. It is registered before setCurrentItem(currentPage) below, so starting on
            // section 2 reports onSectionChanged(0, 2). Later swipes report the real previous
            // page, for example (2, 3).
            mPagerSection.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int currentPage = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the strip's highlighted section in step with swipes as well as strip
                    // taps.
                    mSectionsView.setSelectedSection(position);

                    if (mSectionChangedListener != null) {
                        mSectionChangedListener.onSectionChanged(currentPage, position);
                    }

                    View ct = (View)(mPagerSection.getParent());
                    TextView textView = (TextView) ct.findViewById(R.id.tv_title);
                    textView.setText(mSections.get(position).getName());

                    // For form statuses up to 1, and for 4 and 5, each section other than the
                    // selected one whose questions pass isFilled is marked ACTIVATED. The selected
                    // section is skipped here, and this listener never resets a section it has
                    // marked.
                    if (mForm.getStatus() <= 1 || mForm.getStatus() == 4 || mForm.getStatus() == 5) {
                        for (int i = 0; i < mSections.size(); i++) {
                            FormStep step = mSections.get(i);
                            if (i != position) {
                                if (questionsSection.containsKey(step.getStepId())) {
                                    if (isFilled(questionsSection.get(step.getStepId()))) {
                                        mSectionsView.getChildAt(i).setState(FormStepView.State.ACTIVATED);
                                    }
                                }
                            }
                        }
                    }

                    // Recorded after the callback, so the next onSectionChanged reports this page
                    // as the old one.
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Runs at SCROLL_STATE_IDLE, so the pager is told about the current page view
                    // once per settled swipe, not while the page is still moving.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        mPagerSection.onPageChanged(adapter.getView(mPagerSection.getCurrentItem()));
                    }
                }
            });
            // Moves to the requested starting section. With the listener already attached, a start
            // other than 0 fires onPageSelected here.
            mPagerSection.setCurrentItem(currentPage);

            textView.setText(sections.get(currentPage).getName());

            // Posted so the first onPageChanged runs after the pager's first layout pass, not
            // during init.
            mPagerSection.post(new Runnable() {
                @Override
                public void run() {
                    mPagerSection.onPageChanged(adapter.getView(mPagerSection.getCurrentItem()));
                }
            });

            addView(v);
        } else {
            // Any other step type ignores sections and questionsSection and renders data as one
            // list. That overload resets the same state again.
            init(form, mData, textColor, callback);
        }
    }

    /**
     * Reports whether every question that needs an answer has one. A question whose type is in
     * SurveyQuestion.TYPES_TO_FILL with no answers makes the list unfilled, and an SE question is
     * unfilled when its child questions are, checked recursively. Visibility is not considered, so
     * a hidden question with no answer still counts. An empty list counts as filled. Example: a TX
     * with one answer, then an SE whose only child has no answers and a type in TYPES_TO_FILL,
     * gives false.
     */
    public static boolean isFilled(List<FormQuestion> questions) {
        boolean isFilled = true;

        for (FormQuestion question : questions) {
            if (SurveyQuestion.TYPES_TO_FILL.contains(question.getType()) && question.getAnswers().size() == 0) {
                isFilled = false;
                break;
            }
            if (question.getType().equals("SE")) {
                if (!isFilled(question.getChildQuestions())) {
                    isFilled = false;
                    break;
                }
            }
        }

        return isFilled;
    }

    /**
     * Flat layout: one inflated container holds every question of data, in list order. This
     * overload leaves mCurrentPage, mSections and mPagerSection as they were.
     */
    public void init(Form form, List<FormQuestion> data, int textColor, FormQuestionLayoutCallBack callback) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
            }
        });

        mREQuestions = new HashMap<>();
        mTextColor = textColor;
        mCallback = callback;
        mForm = form;
        mData = data;
        removeAllViews();
        mQuestionsViews.clear();

        LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_form_questions, FormQuestionsLayout.this, false);
        addView(v);

        addQuestions(mData, v);
    }

    /**
     * mQuestionsViews is cleared by init, so in UNI mode, where this runs once per section, every
     * section's views stay registered. Type codes are matched ignoring case, and unknown
     * types are skipped without a view.
     */
    private void addQuestions(List<FormQuestion> data, ViewGroup questions) {
        // Each view is built from the model alone, so a dependant may come before its parent in
        // data. Its initial visibility and option filter read the parent's stored answers through
        // getQuestion, not the parent's view.
        for (FormQuestion question : data) {
            // The view class chosen for a type is what later code expects. onActivityResult casts
            // RC, QC and BC views to RCFormQuestionView, AD views to ADFormQuestionView and CO
            // views to COFormQuestionView. The change handlers test the class with instanceof
            // before refiltering.
            if (question.getType().equalsIgnoreCase("TX")) {
                addTXQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("IN")) {
                addINQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("DC")) {
                addDCQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("DT")) {
                addDTQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("HR")) {
                addHRQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("DL")) {
                // When the layout is disabled, DL, EM, UU, RU, CU, RB and CB show only their
                // stored answers through FormFormQuestionAnswerView. Option refiltering then skips
                // them, because the instanceof checks in the change handlers fail.
                if (isEnabled())
                    addDLQuestion(data, question, questions);
                else
                    addAnswers(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("UP")) {
                addUPQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("TM")) {
                addTMQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("TI")) {
                // TI and DS share DSFormQuestionView.
                addDSQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("DS")) {
                addDSQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("FI")) {
                addFIQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("UD")) {
                addUDQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("DD")) {
                addDDQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("IQ")) {
                // IQ and EE share IQFormQuestionView and differ only in showImage: true for IQ,
                // false for EE.
                addIQQuestion(data, question, questions, true);
            } else if (question.getType().equalsIgnoreCase("SI")) {
                addSIQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("RC")) {
                addRCQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("CR")) {
                addCRQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("PC")) {
                addPCQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("CO")) {
                addCOQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("BO")) {
                addBOQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("SP")) {
                // SP gets a plain inflated layout with no question data bound to it.
                addSPQuestion(question, questions);
            } else if (question.getType().equalsIgnoreCase("DU")) {
                addDUQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("QC")) {
                addQCQuestion(data, question, questions);
            }  else if (question.getType().equalsIgnoreCase("BC")) {
                addBCQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("EM")) {
                // EM uses the same DLFormQuestionView as DL.
                if (isEnabled()) {
                    addDLQuestion(data, question, questions);
                } else {
                    addAnswers(data, question, questions);
                }
            } else if (question.getType().equalsIgnoreCase("SE")) {
                addSEQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("AD")) {
                addADQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("GP")) {
                addGPQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("IM")) {
                addIMQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("UU")) {
                if (isEnabled()) {
                    addUUQuestion(data, question, questions);
                } else {
                    addAnswers(data, question, questions);
                }
            } else if (question.getType().equalsIgnoreCase("RE")) {
                addREQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("DR")) {
                addDRQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("CE")) {
                // A disabled CE is shown as a TX view instead of a progress view.
                if (isEnabled()) {
                    addCEQuestion(data, question, questions);
                } else {
                    addTXQuestion(data, question, questions);
                }
            } else if (question.getType().equalsIgnoreCase("EE")) {
                addIQQuestion(data, question, questions, false);
            } else if (question.getType().equalsIgnoreCase("RI")) {
                addRIQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("CI")) {
                addCIQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("IL")) {
                addILQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("RU")) {
                if (isEnabled()) {
                    addRUQuestion(data, question, questions);
                } else {
                    addAnswers(data, question, questions);
                }
            } else if (question.getType().equalsIgnoreCase("CU")) {
                if (isEnabled()) {
                    addCUQuestion(data, question, questions);
                } else {
                    addAnswers(data, question, questions);
                }
            } else if (question.getType().equalsIgnoreCase("OU")) {
                addOUQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("MU")) {
                addMUQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("RB")) {
                if (isEnabled()) {
                    addRBQuestion(data, question, questions);
                } else {
                    addAnswers(data, question, questions);
                }
            } else if (question.getType().equalsIgnoreCase("CB")) {
                if (isEnabled()) {
                    addCBQuestion(data, question, questions);
                } else {
                    addAnswers(data, question, questions);
                }
            } else if (question.getType().equalsIgnoreCase("UM")) {
                // UM and UN use the same MUFormQuestionView as MU.
                addMUQuestion(data, question, questions);
            } else if (question.getType().equalsIgnoreCase("UN")) {
                addMUQuestion(data, question, questions);
            }
        }
    }

    /**
     * Linear search of mData by id with no early exit, so with duplicate ids the last match wins.
     * It returns null when nothing matches, including for a null qid. Every question in mData must
     * have a non-null id, since equals is called on it.
     */
    private FormQuestion getQuestion(String qid) {
        FormQuestion qu = null;
        for (FormQuestion q : mData) {
            if (q.getId().equals(qid)) {
                qu = q;
            }
        }

        return qu;
    }

    /**
     * Returns the options a question currently offers, as isValid uses them. For childType 2 it
     * keeps only options whose itemIdPere equals the id of one of the parent's answers, so an
     * option with no itemIdPere is not kept here. If the parent is not in mData, every option is
     * kept. Example: parent answers [a1] with options o1 (itemIdPere a1), o2 (a2) and o3 (none)
     * give [o1]. Other child types return the full list.
     */
    private List<FormQuestionItem> getItem(FormQuestion question) {
        if (question.getChildType() == 2) {
            List<FormQuestionItem> items = new ArrayList<>();

            FormQuestion parent = getQuestion(question.getItemIdPere());
            for (FormQuestionItem i : question.getQuestions()) {
                if (parent != null) {
                    for (FormQuestionItem item : parent.getAnswers()) {
                        if (item.getId().equals(i.getItemIdPere())) {
                            items.add(i);
                            break;
                        }
                    }
                } else {
                    items.add(i);
                }
            }
            return items;
        }

        return question.getQuestions();
    }

    /**
     * Each add method follows the same order: build the view, register it under the question id,
     * let updateQuestionVisibility hide it when it depends on an unanswered parent (childType 1),
     * then append it to the container. updateQuestionVisibility can only hide, so a childType 1
     * question starts visible when its parent already holds a matching answer.
     */
    private void addTXQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        TXFormQuestionView questionView = new TXFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), null);
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * Same sequence as TX, with a TMFormQuestionView.
     */
    private void addTMQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        TMFormQuestionView questionView = new TMFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), null);
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * DC views get a watcher that keeps a mirroring RE question in step. The watcher body runs
     * only when mREQuestions has an entry for this question, and it recomputes from the stored
     * model answers rather than from the edited text s.
     */
    private void addDCQuestion(List<FormQuestion> allQuestion, final FormQuestion question, ViewGroup questions) {
        DCFormQuestionView questionView = new DCFormQuestionView(getContext(), allQuestion, question, mTextColor, isEnabled(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (mREQuestions.containsKey(question.getId())) {
                        FormQuestion replaceInfo = mREQuestions.get(question.getId());

                        // The cast assumes the view under the RE id is an REFormQuestionView. Any
                        // failure here or below is swallowed by the outer catch and leaves the
                        // mirror unchanged.
                        REFormQuestionView replaceView = (REFormQuestionView) mQuestionsViews.get(replaceInfo.getId());

                        // The source is looked for among top-level IN and DC questions, stopping
                        // at the first match, and also inside the children of any SE question met
                        // before it. The first answer's title is parsed as a double. A non-numeric
                        // title adds nothing, so "abc" leaves the value at 0.
                        double value = 0;
                        for (FormQuestion q : mData) {
                            if (q.getId().equals(replaceInfo.getItemIdPere()) && (q.getType().equals("IN") || q.getType().equals("DC"))) {
                                if (q.getAnswers().size() > 0) {
                                    try {
                                        value += Double.parseDouble(q.getAnswers().get(0).getTitle());
                                    } catch (Exception e) {

                                    }
                                }
                                break;
                            } else if (q.getType().equals("SE")) {
                                for (FormQuestion cq : q.getChildQuestions()) {
                                    if (cq.getId().equals(replaceInfo.getItemIdPere()) && (cq.getType().equals("IN") || cq.getType().equals("DC")) && cq.getAnswers().size() > 0) {
                                        try {
                                            value += Double.parseDouble(cq.getAnswers().get(0).getTitle());
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }

                        // Whole values are shown without a fraction: 12.0 becomes "12" through the
                        // long cast, while 2.5 stays "2.5".
                        if (value == Math.round(value)) {
                            replaceView.setText(String.valueOf((long) value));
                        } else {
                            replaceView.setText(String.valueOf(value));
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, mCallback);
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * IN questions also use DCFormQuestionView, with the same mirror watcher; addDCQuestion shows
     * how the RE value is derived.
     */
    private void addINQuestion(List<FormQuestion> allQuestion, final FormQuestion question, ViewGroup questions) {
        DCFormQuestionView questionView = new DCFormQuestionView(getContext(), allQuestion, question, mTextColor, isEnabled(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (mREQuestions.containsKey(question.getId())) {
                        FormQuestion replaceInfo = mREQuestions.get(question.getId());

                        REFormQuestionView replaceView = (REFormQuestionView) mQuestionsViews.get(replaceInfo.getId());

                        double value = 0;
                        for (FormQuestion q : mData) {
                            if (q.getId().equals(replaceInfo.getItemIdPere()) && (q.getType().equals("IN") || q.getType().equals("DC"))) {
                                if (q.getAnswers().size() > 0) {
                                    try {
                                        value += Double.parseDouble(q.getAnswers().get(0).getTitle());
                                    } catch (Exception e) {

                                    }
                                }
                                break;
                            } else if (q.getType().equals("SE")) {
                                for (FormQuestion cq : q.getChildQuestions()) {
                                    if (cq.getId().equals(replaceInfo.getItemIdPere()) && (cq.getType().equals("IN") || cq.getType().equals("DC")) && cq.getAnswers().size() > 0) {
                                        try {
                                            value += Double.parseDouble(cq.getAnswers().get(0).getTitle());
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }

                        if (value == Math.round(value)) {
                            replaceView.setText(String.valueOf((long) value));
                        } else {
                            replaceView.setText(String.valueOf(value));
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, mCallback);
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addDSQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        DSFormQuestionView questionView = new DSFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addFIQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        FIFormQuestionView questionView = new FIFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * RE views show a value copied from another question, which their itemIdPere names. The DC and
     * IN watchers and the onLimitChanged wrapper in addSEQuestion look up mREQuestions whenever a
     * source changes.
     */
    private void addREQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        REFormQuestionView questionView = new REFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        // Keyed by the id of the question whose value this one mirrors
        mREQuestions.put(question.getItemIdPere(), question);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * DR views get mCallback directly. isValidDRQuestion later asks this view whether its input is
     * valid.
     */
    private void addDRQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        DRFormQuestionView questionView = new DRFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), mCallback);
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addDTQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        // DT views also get mCallback directly.
        DTFormQuestionView questionView = new DTFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), mCallback);
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addDUQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        DUFormQuestionView questionView = new DUFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addHRQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        HRFormQuestionView questionView = new HRFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addCOQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        // Tapping a CO question opens ChooseLocationActivity for it. An existing answer is
        // expected as "lat,lng": "48.85,2.35" gives latitude 48.85 and longitude 2.35. A title
        // that does not split and parse that way is ignored, and the picker opens with no start
        // position. mQuestion is set first because the CHOOSE_LOCATION result is written to it.
        COFormQuestionView questionView = new COFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new COFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(final FormQuestion question) {
                mQuestion = question;
                Intent i = new Intent(getContext(), ChooseLocationActivity.class);
                if (mQuestion.getAnswers().size() > 0) {
                    try {
                        String locationValue = mQuestion.getAnswers().get(0).getTitle();
                        String[] values = locationValue.split(",");
                        double latitude = Double.parseDouble(values[0]);
                        double longitude = Double.parseDouble(values[1]);
                        i.putExtra("latitude", latitude);
                        i.putExtra("longitude", longitude);
                    } catch (Exception e) {

                    }
                }

                i.putExtra("title", mQuestion.getTitle());
                // Clearing mCurrentSEQuestionLayout makes the result come back to this layout, not
                // to a nested one that launched earlier.
                mCurrentSEQuestionLayout = null;
                mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, CHOOSE_LOCATION);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addADQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        // AD works like CO but stores a street address. To preselect a position, the stored
        // address is geocoded synchronously inside the click handler. A null result from
        // getLatLngFromAddress, or any geocoder exception, is caught, and the picker then opens
        // without coordinates.
        ADFormQuestionView questionView = new ADFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new ADFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(final FormQuestion question) {
                mQuestion = question;
                Intent i = new Intent(getContext(), ChooseLocationActivity.class);
                if (mQuestion.getAnswers().size() > 0) {
                    try {
                        String addressValue = question.getAnswers().get(0).getTitle();
                        LatLng latLng = getLatLngFromAddress(addressValue);
                        double latitude = latLng.latitude;
                        double longitude = latLng.longitude;
                        i.putExtra("latitude", latitude);
                        i.putExtra("longitude", longitude);
                    } catch (Exception e) {

                    }
                }

                i.putExtra("title", mQuestion.getTitle());
                mCurrentSEQuestionLayout = null;
                mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, CHOOSE_LOCATION);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addGPQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        GPFormQuestionView questionView = new GPFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * Read-only view used when the layout is disabled. FormFormQuestionAnswerView shows the stored
     * answers and gets no change listener.
     */
    private void addAnswers(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        FormFormQuestionAnswerView questionView = new FormFormQuestionAnswerView(getContext(), allQuestions, question, mTextColor);
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * The option list is filtered when the view is built. An option with no itemIdPere is always
     * offered. An option with an itemIdPere is offered only when the parent (this question's
     * itemIdPere) has an answer with that id. Example: parent answered a1, and options o1 (a1), o2
     * (a2) and o3 (none) give [o1, o3]. The filter runs whatever the childType, and later parent
     * changes refilter through onQuestionItemChanged.
     */
    private void addDLQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        DLFormQuestionView questionView = new DLFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new DLFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, itemRemoved, itemAdded);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        for (FormQuestionItem i : question.getQuestions()) {
            if (!TextUtils.isEmpty(i.getItemIdPere())) {
                // An option that carries an itemIdPere needs this question's own itemIdPere to
                // name a question in mData, because qPere is used without a null check.
                FormQuestion qPere = getQuestion(question.getItemIdPere());
                for (FormQuestionItem item : qPere.getAnswers()) {
                    if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                        items.add(i);
                        break;
                    }
                }
            } else {
                items.add(i);
            }
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * UU, RU, CU, OU and MU build their options by comparing option ids with the parent's answer
     * ids. childType 3 keeps options whose id is among them, childType 4 keeps the rest, and any
     * other childType keeps all. Example: parent answers {x, y} with options [x, y, z] give [x, y]
     * for 3 and [z] for 4. If the parent is not in mData the id set is empty, so 3 offers nothing
     * and 4 offers everything.
     */
    private void addUUQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        UUFormQuestionView questionView = new UUFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new UUFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
                FormQuestionsLayout.this.onQuestionItemUserChanged(iquestion);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        if (question.getChildType() == 3) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else if (question.getChildType() == 4) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (!ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else {
            items.addAll(question.getQuestions());
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * RB filters like DL and reports single-choice changes, with the removed and added items, to
     * onQuestionItemChanged.
     */
    private void addRBQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        RBFormQuestionView questionView = new RBFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new RBFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, itemRemoved, itemAdded);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        for (FormQuestionItem i : question.getQuestions()) {
            if (!TextUtils.isEmpty(i.getItemIdPere())) {
                FormQuestion qPere = getQuestion(question.getItemIdPere());
                for (FormQuestionItem item : qPere.getAnswers()) {
                    if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                        items.add(i);
                        break;
                    }
                }
            } else {
                items.add(i);
            }
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * RU reuses RBFormQuestionView but with the UU id-set filter, and its changes go to
     * onQuestionItemUserChanged.
     */
    private void addRUQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        RBFormQuestionView questionView = new RBFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new RBFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
                FormQuestionsLayout.this.onQuestionItemUserChanged(iquestion);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        if (question.getChildType() == 3) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else if (question.getChildType() == 4) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (!ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else {
            items.addAll(question.getQuestions());
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * When enabled, RI filters like DL. When disabled, it offers only the answered options, in
     * answer order, matched by id: answers [c, a] over options [a, b, c] give [c, a]. An answer id
     * with no matching option is dropped.
     */
    private void addRIQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        RIFormQuestionView questionView = new RIFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new RIFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, itemRemoved, itemAdded);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        if (isEnabled()) {
            for (FormQuestionItem i : question.getQuestions()) {
                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                    FormQuestion qPere = getQuestion(question.getItemIdPere());
                    for (FormQuestionItem item : qPere.getAnswers()) {
                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                            items.add(i);
                            break;
                        }
                    }
                } else {
                    items.add(i);
                }
            }
        } else {
            for (FormQuestionItem a : question.getAnswers()) {
                for (FormQuestionItem item : question.getQuestions()) {
                    if (item.getId().equals(a.getId())) {
                        items.add(item);
                        break;
                    }
                }
            }
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * CB filters like DL, but its listener reports one item with its checked state, so changes go
     * to the checkbox overload of onQuestionItemChanged.
     */
    private void addCBQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        CBFormQuestionView questionView = new CBFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new CBFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem selectedItem, boolean checked) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, selectedItem, checked);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        for (FormQuestionItem i : question.getQuestions()) {
            if (!TextUtils.isEmpty(i.getItemIdPere())) {
                FormQuestion qPere = getQuestion(question.getItemIdPere());
                for (FormQuestionItem item : qPere.getAnswers()) {
                    if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                        items.add(i);
                        break;
                    }
                }
            } else {
                items.add(i);
            }
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * CU is a CBFormQuestionView with the UU id-set filter, and its changes go to
     * onQuestionItemUserChanged.
     */
    private void addCUQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        CBFormQuestionView questionView = new CBFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new CBFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem selectedItem, boolean checked) {
                FormQuestionsLayout.this.onQuestionItemUserChanged(iquestion);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        if (question.getChildType() == 3) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else if (question.getChildType() == 4) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (!ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else {
            items.addAll(question.getQuestions());
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * CI combines the RI filtering rules with the checkbox change listener of CB.
     */
    private void addCIQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        CIFormQuestionView questionView = new CIFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new CIFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem selectedItem, boolean checked) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, selectedItem, checked);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        if (isEnabled()) {
            for (FormQuestionItem i : question.getQuestions()) {
                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                    FormQuestion qPere = getQuestion(question.getItemIdPere());
                    for (FormQuestionItem item : qPere.getAnswers()) {
                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                            items.add(i);
                            break;
                        }
                    }
                } else {
                    items.add(i);
                }
            }
        } else {
            for (FormQuestionItem a : question.getAnswers()) {
                for (FormQuestionItem item : question.getQuestions()) {
                    if (item.getId().equals(a.getId())) {
                        items.add(item);
                        break;
                    }
                }
            }
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * IL filters like DL and reports changes to the checkbox overload of onQuestionItemChanged.
     */
    private void addILQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        ILFormQuestionView questionView = new ILFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new ILFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem selectedItem, boolean checked) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, selectedItem, checked);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        for (FormQuestionItem i : question.getQuestions()) {
            if (!TextUtils.isEmpty(i.getItemIdPere())) {
                FormQuestion qPere = getQuestion(question.getItemIdPere());
                for (FormQuestionItem item : qPere.getAnswers()) {
                    if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                        items.add(i);
                        break;
                    }
                }
            } else {
                items.add(i);
            }
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * OU and MU views also get this layout, the form and mCallback. Their options follow the UU
     * id-set rule, and their changes go to onQuestionItemUserChanged.
     */
    private void addOUQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        OUFormQuestionView questionView = new OUFormQuestionView(getContext(), this, mForm, allQuestions, question, mTextColor, isEnabled(), mCallback, new OUFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem selectedItem, boolean checked) {
                FormQuestionsLayout.this.onQuestionItemUserChanged(iquestion);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        if (question.getChildType() == 3) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else if (question.getChildType() == 4) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (!ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else {
            items.addAll(question.getQuestions());
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addMUQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        MUFormQuestionView questionView = new MUFormQuestionView(getContext(), this, mForm, allQuestions, question, mTextColor, isEnabled(), mCallback, new MUFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem selectedItem, boolean checked) {
                FormQuestionsLayout.this.onQuestionItemUserChanged(iquestion);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        if (question.getChildType() == 3) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else if (question.getChildType() == 4) {
            Set<String> ids = new HashSet<>();
            FormQuestion qPere = getQuestion(question.getItemIdPere());
            if (qPere != null) {
                for (FormQuestionItem item : qPere.getAnswers()) {
                    ids.add(item.getId());
                }
            }

            for (FormQuestionItem i : question.getQuestions()) {
                if (!ids.contains(i.getId())) {
                    items.add(i);
                }
            }
        } else {
            items.addAll(question.getQuestions());
        }

        questionView.setItems(items);

        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * Tapping a UP question records it and its image view as the pending target and clears
     * isFromUDQuestion, so the photo taken or picked becomes the answer directly.
     */
    private void addUPQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        UPFormQuestionView questionView = new UPFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), this, mCallback, new UPFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(final FormQuestion iquestion, final ImageView imageView) {
                mQuestion = iquestion;
                mImageView = imageView;
                isFromUDQuestion = false;
                onAddPhoto(imageView);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * UD differs from UP only by setting isFromUDQuestion. onActivityResult then passes the
     * captured or picked image through DrawImageActivity before storing it.
     */
    private void addUDQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        UPFormQuestionView questionView = new UPFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), this, mCallback, new UPFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(final FormQuestion iquestion, final ImageView imageView) {
                mQuestion = iquestion;
                mImageView = imageView;
                isFromUDQuestion = true;
                onAddPhoto(imageView);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * DD skips the photo chooser and opens DrawImageActivity on the URI stored in the question's
     * description, so that description must be non-null. The drawing comes back as DRAW_PICTURE
     * and becomes the first answer.
     */
    private void addDDQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        UPFormQuestionView questionView = new UPFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), this, mCallback, new UPFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(final FormQuestion iquestion, final ImageView imageView) {
                mQuestion = iquestion;
                mImageView = imageView;

                Intent i = new Intent(getContext(), DrawImageActivity.class);
                i.setData(Uri.parse(mQuestion.getDescription()));
                mCurrentSEQuestionLayout = null;
                mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, DRAW_PICTURE);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * SI opens the signature pad. The returned image comes back as DRAW_SIGNED and is stored the
     * same way as a drawing.
     */
    private void addSIQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        UPFormQuestionView questionView = new UPFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), this, mCallback, new UPFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(final FormQuestion iquestion, final ImageView imageView) {
                mQuestion = iquestion;
                mImageView = imageView;

                Intent i = new Intent(getContext(), DrawSignedActivity.class);
                mCurrentSEQuestionLayout = null;
                mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, DRAW_SIGNED);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * RC opens OcrCaptureActivity when camera permission is already granted. Otherwise it asks for
     * permission with code 21, and onRequestPermissionsResult repeats this same launch once
     * permission is granted. The recognised text is read under RC_OCR_CAPTURE.
     */
    private void addRCQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        RCFormQuestionView questionView = new RCFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), this, mCallback, new RCFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(FormQuestion iquestion) {
                mQuestion = iquestion;
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(getContext(), OcrCaptureActivity.class);
                    i.putExtra("AutoFocus", true);
                    i.putExtra("UseFlash", false);
                    mCurrentSEQuestionLayout = null;
                    mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, RC_OCR_CAPTURE);
                } else {
                    mCallback.onRequestPermission(FormQuestionsLayout.this, new String[]{Manifest.permission.CAMERA}, 21);
                }
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * QC and BC both open ScannerActivity and share the request code QRCODE_SCAN. They differ only
     * in the mode extra (1 for QC, 2 for BC) and in their permission codes (22 and 23).
     */
    private void addQCQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        RCFormQuestionView questionView = new RCFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), this, mCallback, new RCFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(FormQuestion iquestion) {
                mQuestion = iquestion;
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(getContext(), ScannerActivity.class);
                    i.putExtra("mode", 1);
                    mCurrentSEQuestionLayout = null;
                    mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, QRCODE_SCAN);
                } else {
                    mCallback.onRequestPermission(FormQuestionsLayout.this, new String[]{Manifest.permission.CAMERA}, 22);
                }
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addBCQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        RCFormQuestionView questionView = new RCFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), this, mCallback, new RCFormQuestionView.OnQuestionClickListener() {
            @Override
            public void onClick(FormQuestion iquestion) {
                mQuestion = iquestion;
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(getContext(), ScannerActivity.class);
                    i.putExtra("mode", 2);
                    mCurrentSEQuestionLayout = null;
                    mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, QRCODE_SCAN);
                } else {
                    mCallback.onRequestPermission(FormQuestionsLayout.this, new String[]{Manifest.permission.CAMERA}, 23);
                }
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }


    /**
     * Option filtering follows DL; isImageShow is true for IQ and false for EE.
     */
    private void addIQQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions, boolean isImageShow) {
        IQFormQuestionView questionView = new IQFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new IQFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, itemRemoved, itemAdded);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        List<FormQuestionItem> items = new ArrayList<>();
        for (FormQuestionItem i : question.getQuestions()) {
            if (!TextUtils.isEmpty(i.getItemIdPere())) {
                FormQuestion qPere = getQuestion(question.getItemIdPere());
                for (FormQuestionItem item : qPere.getAnswers()) {
                    if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                        items.add(i);
                        break;
                    }
                }
            } else {
                items.add(i);
            }
        }

        questionView.setItems(items);
        questionView.showImage(isImageShow);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * CR filters like DL and reports single-choice changes to onQuestionItemChanged.
     */
    private void addCRQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        CRFormQuestionView questionView = new CRFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new CRFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
                FormQuestionsLayout.this.onQuestionItemChanged(iquestion, itemRemoved, itemAdded);
            }
        });
        mQuestionsViews.put(question.getId(), questionView);

        List<FormQuestionItem> items = new ArrayList<>();
        for (FormQuestionItem i : question.getQuestions()) {
            if (!TextUtils.isEmpty(i.getItemIdPere())) {
                FormQuestion qPere = getQuestion(question.getItemIdPere());
                for (FormQuestionItem item : qPere.getAnswers()) {
                    if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                        items.add(i);
                        break;
                    }
                }
            } else {
                items.add(i);
            }
        }

        questionView.setItems(items);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addPCQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        PCFormQuestionView questionView = new PCFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * Only an enabled CE gets this view. The first answer is parsed as a double and truncated to
     * int for the progress, and the maximum is floored: answer "3.7" with max 5.9 gives
     * setProgress(3, 5). A non-numeric answer, or no answer, starts at 0.
     */
    private void addCEQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        CEFormQuestionView questionView = new CEFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());

        if (question.getAnswers().size() > 0) {
            try {
                double value = Double.parseDouble(question.getAnswers().get(0).getTitle());
                questionView.setProgress((int) value, (int) Math.floor(question.getMax()));
            } catch (Exception e) {
                questionView.setProgress(0, (int) Math.floor(question.getMax()));
            }
        } else {
            questionView.setProgress(0, (int) Math.floor(question.getMax()));
        }

        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    private void addBOQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        BOFormQuestionView questionView = new BOFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled());
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * IM's listener does nothing, so its changes affect no dependant questions.
     */
    private void addIMQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        IMFormQuestionView questionView = new IMFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), new IMFormQuestionView.OnQuestionAnswerChangedListener() {
            @Override
            public void onQuestionAnswerChanged(FormQuestion iquestion, boolean checked) {

            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * SP is registered like any question, so childType 1 can still hide it, but no question text
     * or answer is bound to the inflated layout.
     */
    private void addSPQuestion(final FormQuestion question, ViewGroup questions) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_sp, FormQuestionsLayout.this, false);
        mQuestionsViews.put(question.getId(), v);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, v);
        }
        questions.addView(v);
    }

    /**
     * An SE question holds its own nested layout of child questions. The wrapper callback records
     * which nested layout launched an activity or asked for a permission, so results find their
     * way back through mCurrentSEQuestionLayout.
     */
    private void addSEQuestion(List<FormQuestion> allQuestions, final FormQuestion question, ViewGroup questions) {
        SEFormQuestionView questionView = new SEFormQuestionView(getContext(), allQuestions, question, mTextColor, isEnabled(), mForm, this, new FormQuestionLayoutCallBack() {
            @Override
            public void onStartActivityForResult(FormQuestionsLayout currentLayout, Intent intent, int requestCode) {
                mCurrentSEQuestionLayout = currentLayout;
                mCallback.onStartActivityForResult(currentLayout, intent, requestCode);
            }

            @Override
            public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
                mCurrentSEQuestionLayout = layout;
                mCallback.onRequestPermission(layout, permissions, requestCode);
            }

            @Override
            public void setBtnBackground(FormQuestionsLayout currentLayout, View view) {
                mCallback.setBtnBackground(currentLayout, view);
            }

            @Override
            public int getButtonTextColor(FormQuestionsLayout currentLayout) {
                return mCallback.getButtonTextColor(currentLayout);
            }

            @Override
            public void onLimitChanged(FormQuestion iquestion, boolean isOverLimit, boolean isOverSuggestionLimit) {
                mCallback.onLimitChanged(iquestion, isOverLimit, isOverSuggestionLimit);
                // When a child of this SE feeds an RE question of this layout, the RE value is
                // recomputed from this SE's children only and written into the RE view's
                // edt_answer field. The number rules match the DC watcher, so a child answer "7.0"
                // is shown as "7". The RE view must be registered in this layout, since
                // findViewById is called on the map entry without a null check.
                if (mREQuestions.containsKey(iquestion.getId())) {
                    FormQuestion replaceInfo = mREQuestions.get(iquestion.getId());

                    EditText editText = (EditText) mQuestionsViews.get(replaceInfo.getId()).findViewById(R.id.edt_answer);

                    double value = 0;
                    for (FormQuestion cq : question.getChildQuestions()) {
                        if (cq.getId().equals(replaceInfo.getItemIdPere()) && (cq.getType().equals("IN") || cq.getType().equals("DC")) && cq.getAnswers().size() > 0) {
                            try {
                                value += Double.parseDouble(cq.getAnswers().get(0).getTitle());
                            } catch (Exception e) {

                            }
                        }
                    }

                    if (value == Math.round(value)) {
                        editText.setText(String.valueOf((long) value));
                    } else {
                        editText.setText(String.valueOf(value));
                    }
                }
            }
        });
        mQuestionsViews.put(question.getId(), questionView);
        if (question.getChildType() == 1) {
            updateQuestionVisibility(question, questionView);
        }
        questions.addView(questionView);
    }

    /**
     * Offers two choices, take a picture or choose one, for the target stored by the UP or UD
     * click. The labels come from the string array. When the array has at least two entries, the
     * take_picture and choose_picture translations replace the first two labels if those
     * translations exist. Only indices 0 and 1 act; any further entry closes the dialog without
     * doing anything.
     */
    public void onAddPhoto(final View v) {
        hideKeyBoard();

        final String arrTakePictures[] = getResources().getStringArray(R.array.arr_take_picture);
        if (arrTakePictures.length > 1) {
            Translation takePictureTranslation = TranslationsDataHelper.getInstance(getContext()).getTranslation("take_picture");
            if (takePictureTranslation != null) {
                arrTakePictures[0] = takePictureTranslation.getValue();
            }

            Translation choosePictureTranslation = TranslationsDataHelper.getInstance(getContext()).getTranslation("choose_picture");
            if (choosePictureTranslation != null) {
                arrTakePictures[1] = choosePictureTranslation.getValue();
            }
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setItems(arrTakePictures, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Taking a picture needs camera permission. Without it the request goes
                        // out with code 20, and onRequestPermissionsResult calls onTakePhoto once
                        // permission is granted.
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            mCallback.onRequestPermission(FormQuestionsLayout.this, new String[]{Manifest.permission.CAMERA}, 20);
                        }
                        break;
                    case 1:
                        // The gallery pick has no permission check here, and its URI comes back
                        // under SELECT_PHOTO.
                        Intent ic = new Intent(Intent.ACTION_PICK);
                        ic.setType("image/*");
                        mCurrentSEQuestionLayout = null;
                        mCallback.onStartActivityForResult(FormQuestionsLayout.this, ic, SELECT_PHOTO);
                        break;
                }
            }
        });
        alertBuilder.show();
    }

    private void onTakePhoto() {
        // The output file is chosen before the camera starts, because the capture intent writes to
        // EXTRA_OUTPUT and the CAPTURE_IMAGE result reads the path back from mFilePath, not from
        // the returned intent. getExternalFilesDir must return a directory, since getPath is
        // called on it directly.
        String direct = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();

        File dir = new File(direct);
        // mkdirs creates any missing parent directories. Its result is not checked, so a directory
        // that cannot be created only shows up as a failed capture.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Names follow IMG_yyyyMMdd_HHmmss.jpg using the current time, with Locale.US so the
        // digits do not depend on the device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        mFilePath = direct + File.separator + "IMG_" + timeStamp + ".jpg";

        Uri outputFileUri = Uri.fromFile(new File(mFilePath));
        Intent ic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ic.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        mCurrentSEQuestionLayout = null;
        mCallback.onStartActivityForResult(this, ic, CAPTURE_IMAGE);
    }

    /**
     * Delivers the result of an external action to the question recorded when the action started.
     * If a nested layout started it, the whole call is forwarded and nothing else here runs.
     * Otherwise, results other than OCR are accepted only with RESULT_OK. Each case writes the
     * pending question's first answer: it adds one when there is none and otherwise overwrites the
     * first title, leaving any further answers untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentSEQuestionLayout != null) {
            mCurrentSEQuestionLayout.onActivityResult(requestCode, resultCode, data);
        } else {
            // The OCR result is checked before the RESULT_OK switch because it is accepted on
            // CommonStatusCodes.SUCCESS, not on Activity.RESULT_OK.
            if (requestCode == RC_OCR_CAPTURE) {
                // get text data from the intent
                if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                    // The text arrives in the "String" extra, and mQuestion must still be the RC
                    // question that launched the capture.
                    String text = data.getStringExtra("String");

                    if (mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem i = new FormQuestionItem();
                        i.setTitle(text);
                        mQuestion.addAnswer(i);
                    } else {
                        mQuestion.getAnswers().get(0).setTitle(text);
                    }

                    // The registered view is cast to RCFormQuestionView and refreshed from the
                    // model, so the new text appears without a rebuild.
                    if (mQuestionsViews.containsKey(mQuestion.getId())) {
                        ((RCFormQuestionView)mQuestionsViews.get(mQuestion.getId())).updateText();
                    }
                }
            } else if (resultCode == Activity.RESULT_OK)
                switch (requestCode) {
                    case CAPTURE_IMAGE:
                        // The camera's returned intent is not used; the photo is expected at
                        // mFilePath, chosen in onTakePhoto.
                        if (mFilePath != null && mFilePath.length() > 0) {
                            if (!isFromUDQuestion) {
                                ImageLoader.getInstance().displayImage("file://" + mFilePath, mImageView);
                                if (mQuestion.getAnswers().size() == 0) {
                                    FormQuestionItem i = new FormQuestionItem();
                                    i.setTitle(mFilePath);
                                    mQuestion.addAnswer(i);
                                } else {
                                    mQuestion.getAnswers().get(0).setTitle(mFilePath);
                                }
                            } else {
                                // For UD the photo goes to the drawing screen first. The drawn
                                // image comes back as DRAW_PICTURE, which stores it, so no answer
                                // is written at this point.
                                Intent i = new Intent(getContext(), DrawImageActivity.class);
                                i.setData(Uri.fromFile(new File(mFilePath)));
                                mCurrentSEQuestionLayout = null;
                                mCallback.onStartActivityForResult(this, i, DRAW_PICTURE);
                            }
                        }
                        break;
                    case SELECT_PHOTO:
                        if (data != null) {
                            // Utils.getPathFromGallery resolves the picked URI to a file path, and
                            // the raw URI path is used when it returns null.
                            String imagePath = Utils.getPathFromGallery(getContext(), data.getData());
                            if (imagePath == null) {
                                imagePath = data.getData().getPath();
                            }

                            if (!isFromUDQuestion) {
                                // UP images are copied into the app's own pictures directory off
                                // the UI thread, and the answer is set only when the copy
                                // succeeds.
                                saveFile(imagePath);
                            } else {
                                Intent i = new Intent(getContext(), DrawImageActivity.class);
                                i.setData(Uri.fromFile(new File(imagePath)));
                                mCurrentSEQuestionLayout = null;
                                mCallback.onStartActivityForResult(this, i, DRAW_PICTURE);
                            }
                        }
                        break;
                    case DRAW_PICTURE:
                        if (data != null) {
                            // Same path resolution as SELECT_PHOTO. The drawn image replaces the
                            // first answer and is shown in the pending image view.
                            String imagePath = Utils.getPathFromGallery(getContext(), data.getData());
                            if (imagePath == null) {
                                imagePath = data.getData().getPath();
                            }
                            if (mQuestion.getAnswers().size() == 0) {
                                FormQuestionItem i = new FormQuestionItem();
                                i.setTitle(imagePath);
                                mQuestion.addAnswer(i);
                            } else {
                                mQuestion.getAnswers().get(0).setTitle(imagePath);
                            }
                            ImageLoader.getInstance().displayImage("file://" + imagePath, mImageView);
                        }
                        break;
                    case DRAW_SIGNED:
                        if (data != null) {
                            // Same path resolution and storage as DRAW_PICTURE, for the signature
                            // image.
                            String imagePath = Utils.getPathFromGallery(getContext(), data.getData());
                            if (imagePath == null) {
                                imagePath = data.getData().getPath();
                            }
                            if (mQuestion.getAnswers().size() == 0) {
                                FormQuestionItem i = new FormQuestionItem();
                                i.setTitle(imagePath);
                                mQuestion.addAnswer(i);
                            } else {
                                mQuestion.getAnswers().get(0).setTitle(imagePath);
                            }
                            ImageLoader.getInstance().displayImage("file://" + imagePath, mImageView);
                        }
                        break;
                    case CHOOSE_LOCATION:
                        if (data != null) {
                            // Missing extras default to 0, so a result without coordinates is
                            // stored as 0.0,0.0 for CO and reverse-geocoded at (0, 0) for AD.
                            double latitude = data.getDoubleExtra("latitude", 0);
                            double longitude = data.getDoubleExtra("longitude", 0);
                            if (mQuestion.getType().equals("AD")) {
                                // The address is null when the geocoder finds nothing or fails,
                                // and that null becomes the answer title.
                                String address = getAddressFromLocation(new LatLng(latitude, longitude));

                                if (mQuestion.getAnswers().size() == 0) {
                                    FormQuestionItem i = new FormQuestionItem();
                                    i.setTitle(address);
                                    mQuestion.addAnswer(i);
                                } else {
                                    mQuestion.getAnswers().get(0).setTitle(address);
                                }

                                // The AD view is cast to ADFormQuestionView and refreshed from the
                                // stored answer.
                                if (mQuestionsViews.containsKey(mQuestion.getId())) {
                                    ((ADFormQuestionView)mQuestionsViews.get(mQuestion.getId())).updateText();
                                }
                            } else if (mQuestion.getType().equals("CO")) {
                                if (mQuestion.getAnswers().size() == 0) {
                                    FormQuestionItem i = new FormQuestionItem();
                                    // The coordinates are joined with a comma using
                                    // Double.toString, so latitude 1.5 and longitude -2.25 become
                                    // "1.5,-2.25". This is the format the CO click handler splits
                                    // when it reopens the picker.
                                    i.setTitle(latitude + "," + longitude);
                                    mQuestion.addAnswer(i);
                                } else {
                                    mQuestion.getAnswers().get(0).setTitle(latitude + "," + longitude);
                                }

                                if (mQuestionsViews.containsKey(mQuestion.getId())) {
                                    ((COFormQuestionView)mQuestionsViews.get(mQuestion.getId())).updateText();
                                }
                            }

                        }
                        break;
                    case QRCODE_SCAN:
                        if (data != null) {
                            // Both QC and BC results arrive here. The scanned text is in the
                            // "data" extra, and the registered view is refreshed through
                            // RCFormQuestionView.
                            String text = data.getStringExtra("data");

                            if (mQuestion.getAnswers().size() == 0) {
                                FormQuestionItem i = new FormQuestionItem();
                                i.setTitle(text);
                                mQuestion.addAnswer(i);
                            } else {
                                mQuestion.getAnswers().get(0).setTitle(text);
                            }

                            if (mQuestionsViews.containsKey(mQuestion.getId())) {
                                ((RCFormQuestionView)mQuestionsViews.get(mQuestion.getId())).updateText();
                            }
                        }
                        break;
                }
        }
    }

    /**
     * Reverse-geocodes one result and returns its address lines joined with ", ": lines "10 Main
     * St" and "Springfield" give "10 Main St, Springfield". An IOException or
     * IllegalArgumentException from the geocoder is logged and treated as no result, which returns
     * null. A result with no address lines returns the empty string.
     */
    private String getAddressFromLocation(LatLng latLng) {
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

        List<Address> addList = null;

        String addressText = "";

        try {
            addList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException e) {
            Log.e("Error", "", e);
        } catch (IllegalArgumentException e) {
            Log.e("Error", "", e);
        }

        if ((addList == null || addList.size() == 0)) {
            addressText.isEmpty();
            return null;
        } else {
            Address address = addList.get(0);

            ArrayList<String> addressFragments = new ArrayList<>();

            // getMaxAddressLineIndex is the last valid index, hence <=; it is -1 when the address
            // has no lines, and then the loop adds nothing.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            String addressDetails = "";

            if (address.getFeatureName() != null && !Utils.isValidArea(address.getFeatureName())) {
                addressDetails += address.getFeatureName();
            }

            if (addressDetails.length() == 0) {
                if (address.getSubThoroughfare() != null) {
                    addressDetails += address.getSubThoroughfare();
                }

                if (addressDetails.length() != 0) {
                    addressDetails += " ";
                }

                if (address.getThoroughfare() != null) {
                    addressDetails += address.getThoroughfare();
                }
            }

            if (addressFragments.size() != 0) {
                addressText = TextUtils.join(", ", addressFragments);
            }

            return addressText;
        }
    }

    /**
     * Forward-geocodes the address, asking for up to five matches and using the first. An
     * IOException returns null. Other failures, such as an empty match list making get(0) throw,
     * or a null address that the geocoder rejects, reach the caller, where the AD click handler's
     * catch absorbs them.
     */
    private LatLng getLatLngFromAddress(String addressValue) {
        Geocoder coder = new Geocoder(getContext(), Locale.getDefault());
        List<Address> address;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(addressValue, 5);
            if (addressValue == null) {
                return null;
            }
            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            return new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException ex) {

            return null;
        }
    }

    /**
     * Copies the chosen image into the app's external pictures directory on a background thread,
     * naming it IMG_ plus the current time in milliseconds. mQuestion and mImageView are read when
     * the copy finishes, on the UI thread, not when it starts.
     */
    private void saveFile(String path) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {
                String direct = IApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                String filePath = direct + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";

                try {
                    // Any exception while copying makes the task return null. This includes a
                    // source path that the gallery fallback could not turn into a readable file,
                    // and in that case onPostExecute changes nothing.
                    Utils.copyFileUsingFileStreams(new File(params[0]), new File(filePath));
                } catch (Exception e) {
                    filePath = null;
                }

                return filePath;
            }

            @Override
            protected void onPostExecute(String filePath) {
                if (filePath != null) {
                    mFilePath = filePath;
                    ImageLoader.getInstance().displayImage("file://" + mFilePath, mImageView);
                    if (mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem i = new FormQuestionItem();
                        i.setTitle(mFilePath);
                        mQuestion.addAnswer(i);
                    } else {
                        mQuestion.getAnswers().get(0).setTitle(mFilePath);
                    }
                }
            }
        }.execute(path);
    }

    /**
     * Resumes the action that needed the camera once permission is granted, matching the code the
     * click asked with: 20 takes a photo, 21 opens OCR capture, and 22 and 23 open the scanner in
     * modes 1 and 2. A denial, or the empty arrays of a cancelled request, does nothing. A request
     * started by a nested layout is forwarded instead, like activity results.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (mCurrentSEQuestionLayout != null) {
            mCurrentSEQuestionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            switch (requestCode) {
                case 20:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onTakePhoto();
                    }
                    break;
                case 21:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(getContext(), OcrCaptureActivity.class);
                        i.putExtra("AutoFocus", true);
                        i.putExtra("UseFlash", false);
                        mCurrentSEQuestionLayout = null;
                        mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, RC_OCR_CAPTURE);
                    }
                    break;
                case 22:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(getContext(), ScannerActivity.class);
                        i.putExtra("mode", 1);
                        mCurrentSEQuestionLayout = null;
                        mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, QRCODE_SCAN);
                    }
                    break;
                case 23:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(getContext(), ScannerActivity.class);
                        i.putExtra("mode", 2);
                        mCurrentSEQuestionLayout = null;
                        mCallback.onStartActivityForResult(FormQuestionsLayout.this, i, QRCODE_SCAN);
                    }
            }
        }
    }

    /**
     * Non-DR questions always pass. A DR question defers to its DRFormQuestionView, which must be
     * registered here under the question id.
     */
    public boolean isValidDRQuestion(FormQuestion question) {
        if (question.getType().equals("DR")) {
            DRFormQuestionView q = (DRFormQuestionView) mQuestionsViews.get(question.getId());
            if (q.isValid()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Checks run in order and the first that applies decides. Choice types with no option
     * currently on offer (getItem is empty) pass, and TI, FI and DS always pass. A registered SE
     * question is checked by its nested layout.
     */
    public boolean isValid(FormQuestion question) {
        if ((question.getType().equals("DL")
                || question.getType().equals("CB")
                || question.getType().equals("IL")
                || question.getType().equals("RB")
                || question.getType().equals("EM")
                || question.getType().equals("RI")
                || question.getType().equals("CI"))
                && getItem(question).size() == 0) {
            return true;
        }

        if (question.getType().equals("TI")
                || question.getType().equals("FI")
                || question.getType().equals("DS")) {
            return true;
        }

        if (question.getType().equals("SE")) {
            if (mQuestionsViews.containsKey(question.getId())) {
                // The registered SE view is cast to FormQuestionsLayout and given the same SE
                // question to check.
                FormQuestionsLayout seQuestionsView = (FormQuestionsLayout) mQuestionsViews.get(question.getId());
                return seQuestionsView.isValid(question);
            }
        }

        // && binds tighter than ||, so a question passes when its first answer has a non-empty
        // title, when it has no registered view, or when its view is not VISIBLE. A hidden
        // childType 1 question with no answer therefore passes, and INVISIBLE counts as hidden
        // here.
        return question.getAnswers().size() != 0 && !TextUtils.isEmpty(question.getAnswers().get(0).getTitle())
                || mQuestionsViews.get(question.getId()) == null || mQuestionsViews.get(question.getId()).getVisibility() != VISIBLE;
    }

    /**
     * Outside SEC mode there is no pager, and both section getters report 0.
     */
    public int getCurrentSection() {
        if (mPagerSection == null) {
            return 0;
        }

        return mPagerSection.getCurrentItem();
    }

    public int getNumberSection() {
        if (mPagerSection == null) {
            return 0;
        }

        return mSections.size();
    }

    /**
     * Needs a SEC init, since mPagerSection is used without a null check. On the last section
     * ViewPager clamps the index, so nothing changes.
     */
    public void showNextSection() {
        mPagerSection.setCurrentItem(mPagerSection.getCurrentItem() + 1);
    }

    /**
     * Posted so it runs after the current event has finished. When nothing in this layout has
     * focus, findFocus returns null and the resulting exception is caught, so the call does
     * nothing.
     */
    protected void hideKeyBoard() {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Single-choice change handler: question's selection moved from itemRemoved to itemAdded, and
     * either may be null. A childType 1 dependant whose semicolon-separated getChildQuestionItemId
     * list holds itemAdded's id is set GONE, and one whose list holds itemRemoved's id is set
     * VISIBLE. The GONE step runs first, so with list "a;b", removed a and added b, the dependant
     * ends VISIBLE. A childType 2 dependant has its options rebuilt against question's answers as
     * stored at the time of the call.
     */
    private void onQuestionItemChanged(FormQuestion question, FormQuestionItem itemRemoved, FormQuestionItem itemAdded) {
        for (FormQuestion q : mData) {
            if (q.getItemIdPere() != null && q.getItemIdPere().equals(question.getId())) {
                if (q.getChildType() == 1 && mQuestionsViews.containsKey(q.getId())) {
                    if (q.getChildQuestionItemId() != null) {
                        boolean found = false;
                        for (String qId : q.getChildQuestionItemId().split(";")) {
                            if (itemAdded != null && itemAdded.getId().equals(qId)) {
                                found = true;
                                break;
                            }
                        }
                        if (found && mQuestionsViews.containsKey(q.getId())) {
                            mQuestionsViews.get(q.getId()).setVisibility(GONE);
                        }

                        found = false;
                        if (itemRemoved != null) {
                            for (String qId : q.getChildQuestionItemId().split(";")) {
                                if (itemRemoved.getId().equals(qId)) {
                                    found = true;
                                    break;
                                }
                            }
                        }

                        if (found && mQuestionsViews.containsKey(q.getId())) {
                            if (mQuestionsViews.containsKey(q.getId())) {
                                mQuestionsViews.get(q.getId()).setVisibility(VISIBLE);
                            }
                        }
                    }
                } else if (q.getChildType() == 2 && mQuestionsViews.containsKey(q.getId())) {
                    // Each type is refiltered only when its registered view has the expected
                    // class, so a disabled question showing FormFormQuestionAnswerView is left
                    // alone. EM uses DLFormQuestionView, and IQ and EE share IQFormQuestionView.
                    // Types not listed here, such as RU or CU, are not refiltered by this handler.
                    if (q.getType().equals("RB")) {
                        if (mQuestionsViews.get(q.getId()) instanceof RBFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            // Same rule as at build time: options with no itemIdPere stay, and the
                            // others stay only when question has an answer with that id. Example:
                            // answers [a1] over options o1 (a1), o2 (a2) and o3 (none) give [o1,
                            // o3].
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((RBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("RI")) {
                        if (mQuestionsViews.get(q.getId()) instanceof RIFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((RIFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("CB")) {
                        if (mQuestionsViews.get(q.getId()) instanceof CBFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((CBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("IL")) {
                        if (mQuestionsViews.get(q.getId()) instanceof ILFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((ILFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("CI")) {
                        if (mQuestionsViews.get(q.getId()) instanceof CIFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((CIFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("DL")) {
                        if (mQuestionsViews.get(q.getId()) instanceof DLFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((DLFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("EM")) {
                        if (mQuestionsViews.get(q.getId()) instanceof DLFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((DLFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("IQ") || q.getType().equals("EE")) {
                        if (mQuestionsViews.get(q.getId()) instanceof IQFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((IQFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    } else if (q.getType().equals("CR")) {
                        if (mQuestionsViews.get(q.getId()) instanceof CRFormQuestionView) {
                            List<FormQuestionItem> items = new ArrayList<>();
                            for (FormQuestionItem i : q.getQuestions()) {
                                if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                            items.add(i);
                                            break;
                                        }
                                    }
                                } else {
                                    items.add(i);
                                }
                            }

                            ((CRFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the multi-choice change handler. When an item is checked, a childType 1 dependant
     * listing it becomes visible. When it is unchecked, a dependant whose semicolon-separated
     * getChildQuestionItemId list holds the item id is hidden unless another answer in that list
     * remains. For childType 2 dependants, the option list is refiltered in both cases.
     */
    void onQuestionItemChanged(FormQuestion question, FormQuestionItem selectedItem, boolean checked) {
        if (checked) {
            for (FormQuestion q : mData) {
                if (q.getItemIdPere() != null && q.getItemIdPere().equals(question.getId())) {
                    if (q.getChildType() == 1 && mQuestionsViews.containsKey(q.getId())) {
                        boolean found = false;
                        if (q.getChildQuestionItemId() != null) {
                            for (String qId : q.getChildQuestionItemId().split(";")) {
                                // selectedItem must be non-null here, since its id is compared
                                // without a check. Checking an item can only make a dependant
                                // VISIBLE; nothing in this branch hides one.
                                if (selectedItem.getId().equals(qId)) {
                                    found = true;
                                    break;
                                }
                            }
                        }

                        if (found && mQuestionsViews.containsKey(q.getId())) {
                            mQuestionsViews.get(q.getId()).setVisibility(VISIBLE);
                        }
                    } else if (q.getChildType() == 2 && mQuestionsViews.containsKey(q.getId())) {
                        if (q.getType().equals("RB")) {
                            if (mQuestionsViews.get(q.getId()) instanceof RBFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((RBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("RI")) {
                            if (mQuestionsViews.get(q.getId()) instanceof RIFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((RIFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("CB")) {
                            if (mQuestionsViews.get(q.getId()) instanceof CBFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((CBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("IL")) {
                            if (mQuestionsViews.get(q.getId()) instanceof ILFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((ILFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("CI")) {
                            if (mQuestionsViews.get(q.getId()) instanceof CIFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((CIFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("DL")) {
                            if (mQuestionsViews.get(q.getId()) instanceof DLFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((DLFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("EM")) {
                            if (mQuestionsViews.get(q.getId()) instanceof DLFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((DLFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("IQ") || q.getType().equals("EE")) {
                            if (mQuestionsViews.get(q.getId()) instanceof IQFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((IQFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("CR")) {
                            if (mQuestionsViews.get(q.getId()) instanceof CRFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((CRFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        }
                    }
                }
            }
        } else {
            for (FormQuestion q : mData) {
                if (q.getItemIdPere() != null && q.getItemIdPere().equals(question.getId())) {
                    if (q.getChildType() == 1 && mQuestionsViews.containsKey(q.getId())) {
                        // Visibility is recomputed from the parent's stored answers. With list
                        // "a;b" and those answers reduced to [b], the dependant stays visible;
                        // once they hold neither a nor b, it becomes GONE.
                        if (q.getChildQuestionItemId() != null && Arrays.asList(q.getChildQuestionItemId().split(";")).contains(selectedItem.getId())) {
                            if (mQuestionsViews.get(q.getId()) != null) {
                                updateQuestionVisibility(q, mQuestionsViews.get(q.getId()));
                            }
                        }
                    } else if (q.getChildType() == 2 && mQuestionsViews.containsKey(q.getId())) {
                        if (q.getType().equals("RB")) {
                            if (mQuestionsViews.get(q.getId()) instanceof RBFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((RBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("RI")) {
                            if (mQuestionsViews.get(q.getId()) instanceof RIFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((RIFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("CB")) {
                            if (mQuestionsViews.get(q.getId()) instanceof CBFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((CBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("IL")) {
                            if (mQuestionsViews.get(q.getId()) instanceof ILFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((ILFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("CI")) {
                            if (mQuestionsViews.get(q.getId()) instanceof CIFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((CIFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("DL")) {
                            if (mQuestionsViews.get(q.getId()) instanceof DLFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((DLFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("EM")) {
                            if (mQuestionsViews.get(q.getId()) instanceof DLFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((DLFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("IQ") || q.getType().equals("EE")) {
                            if (mQuestionsViews.get(q.getId()) instanceof IQFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((IQFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        } else if (q.getType().equals("CR")) {
                            if (mQuestionsViews.get(q.getId()) instanceof CRFormQuestionView) {
                                List<FormQuestionItem> items = new ArrayList<>();
                                for (FormQuestionItem i : q.getQuestions()) {
                                    if (!TextUtils.isEmpty(i.getItemIdPere())) {
                                        for (FormQuestionItem item : question.getAnswers()) {
                                            if (i.getItemIdPere() != null && i.getItemIdPere().equals(item.getId())) {
                                                items.add(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        items.add(i);
                                    }
                                }

                                ((CRFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refilters dependants of question whose childType is 3 or 4, using the id-set rule from build
     * time. Option ids are compared here, not option itemIdPere values as in childType 2
     * filtering. Example: answers {p, q} over options [p, r] give [p] for 3 and [r] for 4. Only
     * MU, UM, UN, OU, RU, CU and UU dependants with a view of the matching class are updated, and
     * childType 1 and 2 dependants are not touched.
     */
    void onQuestionItemUserChanged(FormQuestion question) {
        for (FormQuestion q : mData) {
            if (q.getItemIdPere() != null && q.getItemIdPere().equals(question.getId())) {
                if (q.getChildType() == 3 || q.getChildType() == 4) {
                    Set<String> ids = new HashSet<>();
                    // ids holds the parent's current answer ids and is rebuilt for each dependant.
                    for (FormQuestionItem item : question.getAnswers()) {
                        ids.add(item.getId());
                    }

                    final List<FormQuestionItem> items = new ArrayList<>();
                    if (q.getChildType() == 3) {
                        for (FormQuestionItem i : q.getQuestions()) {
                            if (ids.contains(i.getId())) {
                                items.add(i);
                            }
                        }
                    } else if (q.getChildType() == 4) {
                        for (FormQuestionItem i : q.getQuestions()) {
                            if (!ids.contains(i.getId())) {
                                items.add(i);
                            }
                        }
                    }

                    if ((q.getType().equals("MU")
                            || q.getType().equals("UM")
                            || q.getType().equals("UN")) && mQuestionsViews.containsKey(q.getId())
                            && mQuestionsViews.get(q.getId()) instanceof MUFormQuestionView) {
                        ((MUFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                    } else if (q.getType().equals("OU") && mQuestionsViews.containsKey(q.getId())
                            && mQuestionsViews.get(q.getId()) instanceof OUFormQuestionView) {
                        ((OUFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                    } else if (q.getType().equals("RU") && mQuestionsViews.containsKey(q.getId())
                            && mQuestionsViews.get(q.getId()) instanceof RBFormQuestionView) {
                        ((RBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                    } else if (q.getType().equals("CU") && mQuestionsViews.containsKey(q.getId())
                            && mQuestionsViews.get(q.getId()) instanceof CBFormQuestionView) {
                        ((CBFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                    } else if (q.getType().equals("UU") && mQuestionsViews.containsKey(q.getId())
                            && mQuestionsViews.get(q.getId()) instanceof UUFormQuestionView) {
                        ((UUFormQuestionView)mQuestionsViews.get(q.getId())).setItems(items);
                    }
                }
            }
        }
    }

    /**
     * Hides questionView unless the parent named by q's itemIdPere has an answer whose id is in
     * q's semicolon-separated getChildQuestionItemId list. It never sets VISIBLE. If the parent is
     * not in mData, the view is left as it is; if the list is null, nothing can match and the view
     * is hidden. Ids must match exactly after splitting on ';', so "a; c" does not match c.
     * Example: list "a;c" with answers [b, c] leaves the view alone, while answers [b] hide it.
     */
    void updateQuestionVisibility(FormQuestion q, View questionView) {
        FormQuestion question = getQuestion(q.getItemIdPere());

        if (question != null) {
            boolean found = false;
            for (FormQuestionItem item : question.getAnswers()) {
                if (q.getChildQuestionItemId() != null) {
                    for (String qId : q.getChildQuestionItemId().split(";")) {
                        if (item.getId().equals(qId)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }

            if (!found) {
                questionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only GONE counts as hidden, and a question with no registered view is reported as not
     * hidden. isValid, by contrast, treats any state other than VISIBLE as hidden.
     */
    public boolean isQuestionHidden(FormQuestion question) {
        return mQuestionsViews.containsKey(question.getId()) && mQuestionsViews.get(question.getId()).getVisibility() == View.GONE;
    }

    /**
     * oldSection is the page the SEC pager listener last recorded, which starts at 0 for each SEC
     * init.
     */
    public interface OnSectionChangedListener {
        void onSectionChanged(int oldSection, int newSection);
    }

    /**
     * Host-side bridge. The currentLayout or layout argument names the layout that made the
     * request. The SEC adapter and SE wrappers record it before forwarding, so results must go
     * back to the top-level layout, which forwards them down.
     */
    public interface FormQuestionLayoutCallBack {
        void onStartActivityForResult(FormQuestionsLayout currentLayout, Intent intent, int requestCode);

        void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode);

        void setBtnBackground(FormQuestionsLayout currentLayout, View view);

        int getButtonTextColor(FormQuestionsLayout currentLayout);

        /**
         * Reports a question's limit state. The SE wrapper also uses this call to refresh RE
         * mirrors of the changed child.
         */
        void onLimitChanged(FormQuestion question, boolean isOverLimit, boolean isOverSuggestionLimit);
    }
}
