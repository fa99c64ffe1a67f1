/*
 * Builds a PowerPoint (.pptx) file from a filled-in form, then opens it in a viewer or hands it to
 * a mail app. The intent extras supply four question lists: a header drawn at the top of every
 * slide, a list for the first slide only, one list per regular slide, and a list for an optional
 * extra final slide. generatePPT first sizes every slide with calculateHeight and the get*Height
 * methods, then places shapes with the add* methods. Those methods share a cursor (currentPosX,
 * currentPosY, maxHeight) that lays questions out left to right in rows. Every position and size
 * is in English metric units, and the saved file is kept in mFile so later taps reuse it.
 */
package com.pribedor.placeapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.independentsoft.office.Unit;
import com.independentsoft.office.UnitType;
import com.independentsoft.office.drawing.Extents;
import com.independentsoft.office.drawing.FillRectangle;
import com.independentsoft.office.drawing.Offset;
import com.independentsoft.office.drawing.PictureLocking;
import com.independentsoft.office.drawing.PresetGeometry;
import com.independentsoft.office.drawing.RgbHexColor;
import com.independentsoft.office.drawing.ShapeLocking;
import com.independentsoft.office.drawing.ShapeType;
import com.independentsoft.office.drawing.SolidFill;
import com.independentsoft.office.drawing.Stretch;
import com.independentsoft.office.drawing.TextAlignmentType;
import com.independentsoft.office.drawing.TextParagraph;
import com.independentsoft.office.drawing.TextRun;
import com.independentsoft.office.drawing.Transform2D;
import com.independentsoft.office.drawing.TransformGroup2D;
import com.independentsoft.office.presentation.CommonSlideData;
import com.independentsoft.office.presentation.NotesSlideSize;
import com.independentsoft.office.presentation.Presentation;
import com.independentsoft.office.presentation.Slide;
import com.independentsoft.office.presentation.SlideLayout;
import com.independentsoft.office.presentation.SlideMaster;
import com.independentsoft.office.presentation.SlideMasterTextStyles;
import com.independentsoft.office.presentation.SlideMasterTitleTextStyle;
import com.independentsoft.office.presentation.SlideSize;
import com.independentsoft.office.presentation.SlideSizeType;
import com.independentsoft.office.presentation.drawing.GroupShape;
import com.independentsoft.office.presentation.drawing.Picture;
import com.independentsoft.office.presentation.drawing.Placeholder;
import com.independentsoft.office.presentation.drawing.PlaceholderType;
import com.independentsoft.office.presentation.drawing.Shape;
import com.independentsoft.office.presentation.drawing.ShapeTextBody;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen with a download button and a send button. Each button generates the presentation on its
 * first tap and reuses the saved file after that.
 */
public class ExportFilePPTActivity extends BaseActivity implements OnClickListener {
    private Button mBtnDownload;
    private Button mBtnSend;
    /**
     * One inner list per regular slide, so its size fixes how many regular slides are built.
     */
    private ArrayList<ArrayList<FormQuestion>> mPAQuestions;
    /**
     * Header questions repeated at the top of every slide, the final slide included. If the first
     * one has type TQ, its first answer's title becomes the slide title and the question itself is
     * not drawn.
     */
    private ArrayList<FormQuestion> mBtQuestions;
    /**
     * Questions for one extra slide placed after the regular slides. That slide is built only when
     * this list is non-empty.
     */
    private ArrayList<FormQuestion> mLastQuestions;
    /**
     * Drawn only on the first regular slide, between the header block and that slide's own
     * questions.
     */
    private ArrayList<FormQuestion> mFirstQuestions;
    private Form mForm;
    private int mTotalItem;
    /**
     * Height shared by every slide. doInBackground sets it to the tallest slide's measured
     * content, but never less than PAGE_HEIGHT.
     */
    private int mPageHeight;
    /**
     * Last saved presentation. When it is non-null the buttons reuse it instead of generating
     * again; it is set back to null if saving throws IOException.
     */
    private File mFile;
    private LoadingDialog mDialog;
    /**
     * Built on the worker thread in doInBackground and saved later in onPostExecute. Each
     * generation replaces it.
     */
    private Presentation presentation;
    private SlideLayout slideLayout;
    /**
     * Icons are read from this assets folder. CB questions use the cb_ pair, and RB questions
     * (plus DL on regular slides) use the rb_ pair.
     */
    private final String ASSETS_FOLDER = "ppt";
    private final String CHECKBOX_NAME = "cb_off.png";
    private final String CHECKBOX_CHECKED_NAME = "cb_on.png";
    private final String RADIO_BUTTON_NAME = "rb_off.png";
    private final String RADIO_BUTTON_CHECKED_NAME = "rb_on.png";
    /**
     * At 914400 English metric units per inch this is 10 inches. Slides never get narrower or
     * wider; only their height grows from PAGE_HEIGHT.
     */
    private final int PAGE_WIDTH = 9144000;
    private final int PAGE_HEIGHT = 6835500;
    /**
     * Space above the title bar at the top of each slide.
     */
    private final int DEFAULT_PAGE_PADDING_TOP = 150000;
    /**
     * Left margin before the first question of each row. It also pads the grey header band's
     * height.
     */
    private final int DEFAULT_PAGE_PADDING_LEFT = 300000;
    /**
     * Gap between neighbouring questions in a row, after the header block, and below each icon
     * list.
     */
    private final int DEFAULT_PADDING = 150000;
    /**
     * Column width for horizontally laid out check box and radio options. The number of columns is
     * the smallest count whose total width reaches the question's width.
     */
    private int MIN_ITEM_SIZE = 1424000;
    private boolean isCRM;
    /**
     * Layout cursor shared by the add* methods. currentPosX is where the next question starts in
     * the current row, and currentPosY is the top of that row. Each add* method moves currentPosX
     * right by its width; the callers move currentPosY down when a row ends.
     */
    private int currentPosX;
    private int currentPosY;
    /**
     * Tallest question in the current row so far. It is added to currentPosY when the row closes,
     * then reset to 0.
     */
    private int maxHeight;

    /**
     * ID counters that are never reset, so each picture or text shape made during the activity's
     * life gets a new number, even across repeated generations. idText is shared by text boxes,
     * titles and the header band.
     */
    private int idPicture;
    private int idText;
    private int idGroupShape;
    private int idGroupShape1;
    /**
     * Formats DT answers as day/month/year. The answer title holds epoch milliseconds, and the
     * default time zone is used.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Creates the empty shape tree used by the slide master and the slide layout. Each call takes
     * the next idGroupShape1 value, so the two trees built per generation get different IDs.
     */
    private CommonSlideData getLayoutCommonSlideData() {
        idGroupShape1++;

        GroupShape slideLayoutGroupShape = new GroupShape();
        slideLayoutGroupShape.setID("" + idGroupShape1);
        slideLayoutGroupShape.setName("layout");
        slideLayoutGroupShape.getShapeProperties().setTransformGroup2D(new TransformGroup2D());

        CommonSlideData commonSlideData = new CommonSlideData();
        commonSlideData.setShapeTree(slideLayoutGroupShape);

        return commonSlideData;
    }

    @Override
    public void setBtnBackground(View view) {
        // CRM mode comes from the is_crm extra read in initComponents. It uses its own button
        // background; otherwise the base class styling applies.
        if (isCRM) {
            view.setBackgroundResource(R.drawable.bg_crm_button);
        } else {
            super.setBtnBackground(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous, so the screen finishes setting up whether or not
        // the user grants it. Writing the file later needs storage access.
        if (!checkPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 101);
        }
        // Not cancelable, so it stays up while the presentation is built; onPostExecute dismisses
        // it.
        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(false);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_export_file_ppt;
    }

    /**
     * True only when both storage permissions and INTERNET are granted. Any one missing triggers
     * the request in onCreate.
     */
    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void addListener() {
        // Uses mBtnDownload and mBtnSend, so initComponents must already have looked them up or
        // these calls throw NullPointerException.
        mBtnDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFile != null) {
                    opentFile(mFile);
                } else {
                    // The flag tells onPostExecute whether to mail the new file (true) or open it
                    // (false) once it is saved.
                    generatePPT(false);
                }
            }
        });
        mBtnSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFile != null) {
                    sendMail(mFile);
                } else {
                    generatePPT(true);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    @SuppressLint("NewApi")
    public void initComponents() {
        // CRM mode switches to a white background and black text. The same flag picks the button
        // background in setBtnBackground.
        isCRM = getIntent().getBooleanExtra("is_crm", false);
        if (isCRM) {
            findViewById(R.id.frame_main).setBackgroundColor(0xFFFFFFFF);
            mTextColor = 0xFF000000;
        }
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        mBtnSend = (Button) findViewById(R.id.btn_send);

        // All four list extras must be present. mPAQuestions.size() below and the size() calls in
        // generatePPT would throw NullPointerException on a missing one.
        mPAQuestions = (ArrayList<ArrayList<FormQuestion>>) getIntent().getSerializableExtra("pa_questions");
        mBtQuestions = (ArrayList<FormQuestion>) getIntent().getSerializableExtra("bt_questions");
        mLastQuestions = (ArrayList<FormQuestion>) getIntent().getSerializableExtra("last_questions");
        mFirstQuestions = (ArrayList<FormQuestion>) getIntent().getSerializableExtra("first_questions");
        // Only the nav title below tolerates a null form. getFilePath and the title branches in
        // generatePPT call getTitle on it directly.
        mForm = (Form) getIntent().getSerializableExtra("form");
        setBtnBackground(mBtnDownload);
        mBtnDownload.setTextColor(getColorNavText());
        setBtnBackground(mBtnSend);
        mBtnSend.setTextColor(getColorNavText());
        if (mForm != null) {
            setNavTitle(mForm.getTitle());
        }
        mTotalItem = mPAQuestions.size();
        mBtnDownload.setText(mTATranslations.getTranslation("download_ppt", "Download PPT").getValue());
        mBtnSend.setText(mTATranslations.getTranslation("send_ppt", "Send PPT").getValue());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles the activity's own listener role. Only imv_menu does anything: it closes the
        // screen.
        switch (v.getId()) {
            case R.id.imv_menu:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Runs the work as an AsyncTask. The loading dialog shows in onPreExecute, the slides are
     * built in doInBackground, and the file is saved and then opened or mailed in onPostExecute on
     * the main thread.
     */
    private void generatePPT(final boolean isSend) {
        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog.show();
            }

            protected Void doInBackground(Void... params) {
                // A fresh presentation and layout are made for each generation, and every slide
                // created below points to this one slideLayout.
                presentation = new Presentation();
                slideLayout = new SlideLayout();
                slideLayout.setCommonSlideData(getLayoutCommonSlideData());
                SlideMaster slideMaster = new SlideMaster();
                slideMaster.setCommonSlideData(getLayoutCommonSlideData());
                slideMaster.getLayouts().add(slideLayout);
                slideMaster.setTextStyles(new SlideMasterTextStyles());
                slideMaster.getTextStyles().setTitleStyle(new SlideMasterTitleTextStyle());
                // The master title style is set to 44 point. The shapes below set their own sizes
                // (13 and 15 point) on each text run.
                slideMaster.getTextStyles().getTitleStyle().getListLevel1TextStyle()
                        .getDefaultTextRunProperties().setFontSize(44);
                presentation.getSlideMasters().add(slideMaster);

                // First pass: measure without drawing. Each regular slide needs the top padding,
                // the header block (btHeight, which already includes the title and a gap) and its
                // own questions; slide 0 also gets the first-slide questions. Example: btHeight
                // 1125000 and questions measuring 2000000 give 150000 + 2000000 + 1125000 =
                // 3275000. The floor then raises this to 6835500.
                mPageHeight = 0;
                int btHeight = calculateHeight(mBtQuestions, true);
                for (int i = 0; i < mPAQuestions.size(); i++) {
                    int h = DEFAULT_PAGE_PADDING_TOP;
                    if (i == 0 && mFirstQuestions.size() > 0) {
                        h += calculateHeight(mFirstQuestions, false);
                    }
                    h += calculateHeight(mPAQuestions.get(i), false);
                    mPageHeight = Math.max(mPageHeight, h + btHeight);
                }
                // The extra final slide is measured the same way from mLastQuestions, so it also
                // fits within the shared height.
                if (mLastQuestions.size() > 0) {
                    int h = DEFAULT_PAGE_PADDING_TOP
                            + calculateHeight(mLastQuestions, false);
                    mPageHeight = Math.max(mPageHeight, h + btHeight);
                }
                mPageHeight = Math.max(mPageHeight, PAGE_HEIGHT);
                // A single custom size applies to all slides. A long slide makes every slide
                // taller; it is never split across more slides.
                presentation.setSlideSize(new SlideSize(PAGE_WIDTH, mPageHeight, SlideSizeType.CUSTOM));
                presentation.setNotesSlideSize(new NotesSlideSize(mPageHeight, PAGE_WIDTH));
                // Second pass: one slide per inner list. The cursor is reset for each slide. The
                // header block, the first-slide questions (slide 0 only) and the slide's own
                // questions are then placed, in that order, into one shape tree.
                for (int i = 0; i < mPAQuestions.size(); i++) {
                    ArrayList<FormQuestion> questions = mPAQuestions.get(i);
                    GroupShape groupShape = new GroupShape();
                    groupShape.setID("" + idGroupShape);
                    groupShape.setName("ShapeTree" + idGroupShape);
                    groupShape.getShapeProperties().setTransformGroup2D(new TransformGroup2D());
                    currentPosY = DEFAULT_PAGE_PADDING_TOP;
                    currentPosX = 0;
                    maxHeight = 0;
                    if (mBtQuestions.size() > 0) {
                        for (int j = 0; j < mBtQuestions.size(); j++) {
                            FormQuestion formQuestion = mBtQuestions.get(j);
                            // The first header question decides the slide heading. A TQ question
                            // supplies the title text from its first answer and is not drawn. Any
                            // other type makes the form title the heading and is then drawn like
                            // the rest of the header.
                            if (j == 0) {
                                if (formQuestion.getType().equals("TQ")) {
                                    addTitle(groupShape, formQuestion.getAnswers().get(0).getTitle(), PAGE_WIDTH);
                                    // After addTitle, currentPosY is 700000 (150000 padding plus
                                    // 550000). The grey band starts DEFAULT_PADDING above that and
                                    // is added before the header questions, so they are drawn over
                                    // it. With btHeight 1125000 its height is 1125000 - 700000 +
                                    // 300000 = 725000, spanning 550000 to 1275000.
                                    if (btHeight > currentPosY) {
                                        groupShape.getElements().add(addShape("e2e0e0", PAGE_WIDTH, btHeight - currentPosY + DEFAULT_PAGE_PADDING_LEFT, 0, currentPosY - DEFAULT_PADDING));
                                    }
                                    // Also skips the width and row logic, so the TQ question never
                                    // opens a row or changes maxHeight.
                                    continue;
                                } else {
                                    addTitle(groupShape, mForm.getTitle(), PAGE_WIDTH);
                                    if (btHeight > currentPosY) {
                                        groupShape.getElements().add(addShape("e2e0e0", PAGE_WIDTH, btHeight - currentPosY + DEFAULT_PAGE_PADDING_LEFT, 0, currentPosY - DEFAULT_PADDING));
                                    }
                                }
                            }
                            // Width of a question that shares the usable width (8544000,
                            // PAGE_WIDTH less both margins) with getPhotoSize() - 1 others, with
                            // gaps between them. For 1 this gives 8544000; for 2, 4272000 - 150000
                            // = 4122000; for 3, 2848000 - 300000 = 2548000. A value of 0 makes the
                            // division throw ArithmeticException.
                            int photoSize = (PAGE_WIDTH - 2 * DEFAULT_PAGE_PADDING_LEFT) / formQuestion.getPhotoSize() - DEFAULT_PADDING *
                                    (formQuestion.getPhotoSize() - 1);
                            // A null display type counts as vertical: the label goes above the
                            // answer instead of on the same line.
                            boolean isVertical = formQuestion.getDisplayType() == null
                                    || formQuestion.getDisplayType().equals("V");
                            // A row's first question starts at the left margin. Each later
                            // question starts DEFAULT_PADDING to the right of where the previous
                            // add* method left currentPosX.
                            if (currentPosX == 0) {
                                currentPosX += DEFAULT_PAGE_PADDING_LEFT;
                            } else {
                                currentPosX += DEFAULT_PADDING;
                            }
                            // Each add* method draws at the cursor, moves currentPosX right by
                            // photoSize and returns its height; the row's height is the tallest of
                            // these. Types not listed draw nothing, but they still take the gap
                            // added above.
                            if (formQuestion.getType().equals("TX")) {
                                int h = addTXQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("DT")) {
                                int h = addDTQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("TM")) {
                                int h = addTMQuestion(groupShape, formQuestion, photoSize);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("UP")
                                    || formQuestion.getType().equals("UD")
                                    || formQuestion.getType().equals("DD")) {
                                // Header images lose their captions because title and description
                                // are blanked on the question object itself. The change therefore
                                // persists for every later slide that reuses this list.
                                formQuestion.setTitle("");
                                formQuestion.setDescription("");
                                int h = addImageQuestion(groupShape, formQuestion, photoSize);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("CB")) {
                                int h = addCBQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("RB")
                                    || formQuestion.getType().equals("DL")) {
                                int h = addRBQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            }

                            // A null or "V" next ends the row: the cursor returns to the left edge
                            // and drops by the row's tallest question. Any other value keeps the
                            // next question on the same row.
                            if (formQuestion.getNext() == null || formQuestion.getNext().equals("V")) {
                                currentPosX = 0;
                                currentPosY += maxHeight;
                                maxHeight = 0;
                            }
                        }

                        // Closes a row left open because the last question did not end it.
                        if (maxHeight > 0) {
                            currentPosX = 0;
                            currentPosY += maxHeight;
                            maxHeight = 0;
                        }
                        currentPosY += DEFAULT_PADDING;
                    } else {
                        // With no header questions only the title bar is drawn, and no
                        // DEFAULT_PADDING gap follows it.
                        addTitle(groupShape, mForm.getTitle(), PAGE_WIDTH);
                    }

                    // Uses the same row layout as the header. Unlike the header, only slide 0 gets
                    // these questions.
                    if (i == 0 && mFirstQuestions.size() > 0) {
                        for (int j = 0; j < mFirstQuestions.size(); j++) {
                            FormQuestion question = mFirstQuestions.get(j);
                            int photoSize = (PAGE_WIDTH - 2 * DEFAULT_PAGE_PADDING_LEFT) / question.getPhotoSize() - DEFAULT_PADDING *
                                    (question.getPhotoSize() - 1);
                            boolean isVertical = question.getDisplayType() == null
                                    || question.getDisplayType().equals("V");
                            if (currentPosX == 0) {
                                currentPosX += DEFAULT_PAGE_PADDING_LEFT;
                            } else {
                                currentPosX += DEFAULT_PADDING;
                            }
                            if (question.getType().equals("TX")) {
                                int h = addTXQuestion(groupShape, question, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (question.getType().equals("DT")) {
                                int h = addDTQuestion(groupShape, question, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (question.getType().equals("TM")) {
                                int h = addTMQuestion(groupShape, question, photoSize);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (question.getType().equals("UP")
                                    || question.getType().equals("UD")
                                    || question.getType().equals("DD")) {
                                question.setTitle("");
                                question.setDescription("");
                                int h = addImageQuestion(groupShape, question, photoSize);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (question.getType().equals("CB")) {
                                int h = addCBQuestion(groupShape, question, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (question.getType().equals("RB")
                                    || question.getType().equals("DL")) {
                                int h = addRBQuestion(groupShape, question, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            }

                            if (question.getNext() == null || question.getNext().equals("V")) {
                                currentPosX = 0;
                                currentPosY += maxHeight;
                                maxHeight = 0;
                            }
                        }

                        if (maxHeight > 0) {
                            currentPosX = 0;
                            currentPosY += maxHeight;
                            maxHeight = 0;
                        }
                    }

                    // The slide's own questions. Unlike the header, first-slide and final-slide
                    // lists, image questions here keep their title and description as captions.
                    for (FormQuestion question : questions) {
                        int photoSize = (PAGE_WIDTH - 2 * DEFAULT_PAGE_PADDING_LEFT) / question.getPhotoSize() - DEFAULT_PADDING *
                                (question.getPhotoSize() - 1);
                        boolean isVertical = question.getDisplayType() == null
                                || question.getDisplayType().equals("V");
                        if (currentPosX == 0) {
                            currentPosX += DEFAULT_PAGE_PADDING_LEFT;
                        } else {
                            currentPosX += DEFAULT_PADDING;
                        }
                        if (question.getType().equals("TX")) {
                            int h = addTXQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("DT")) {
                            int h = addDTQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("TM")) {
                            int h = addTMQuestion(groupShape, question, photoSize);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("UP")
                                || question.getType().equals("UD")
                                || question.getType().equals("DD")) {
                            int h = addImageQuestion(groupShape, question, photoSize);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("CB")) {
                            int h = addCBQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("RB")
                                || question.getType().equals("DL")) {
                            int h = addRBQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        }

                        if (question.getNext() == null || question.getNext().equals("V")) {
                            currentPosX = 0;
                            currentPosY += maxHeight;
                            maxHeight = 0;
                        }
                    }

                    CommonSlideData commonSlideData = new CommonSlideData();
                    // The finished shape tree becomes the slide's content, and the slide is linked
                    // to the shared layout.
                    commonSlideData.setShapeTree(groupShape);
                    Slide slide = new Slide();
                    slide.setCommonSlideData(commonSlideData);
                    slide.setLayout(slideLayout);
                    presentation.getSlides().add(slide);
                }

                // The final slide repeats the header block, then lays out mLastQuestions.
                // Differences from the regular slides: DL questions are drawn as text by
                // addTXQuestion, and image captions are blanked as in the header.
                if (mLastQuestions.size() > 0) {
                    GroupShape groupShape = new GroupShape();
                    groupShape.setID("" + idGroupShape);
                    groupShape.setName("ShapeTree" + idGroupShape);
                    groupShape.getShapeProperties().setTransformGroup2D(new TransformGroup2D());
                    currentPosY = DEFAULT_PAGE_PADDING_TOP;
                    currentPosX = 0;
                    maxHeight = 0;
                    if (mBtQuestions.size() > 0) {
                        for (int j = 0; j < mBtQuestions.size(); j++) {
                            FormQuestion formQuestion = mBtQuestions.get(j);
                            if (j == 0) {
                                if (formQuestion.getType().equals("TQ")) {
                                    addTitle(groupShape, formQuestion.getAnswers().get(0).getTitle(), PAGE_WIDTH);
                                    if (btHeight > currentPosY) {
                                        groupShape.getElements().add(addShape("e2e0e0", PAGE_WIDTH, btHeight - currentPosY + DEFAULT_PAGE_PADDING_LEFT, 0, currentPosY - DEFAULT_PADDING));
                                    }
                                    continue;
                                } else {
                                    addTitle(groupShape, mForm.getTitle(), PAGE_WIDTH);
                                    if (btHeight > currentPosY) {
                                        groupShape.getElements().add(addShape("e2e0e0", PAGE_WIDTH, btHeight - currentPosY + DEFAULT_PAGE_PADDING_LEFT, 0, currentPosY - DEFAULT_PADDING));
                                    }
                                }
                            }
                            int photoSize = (PAGE_WIDTH - 2 * DEFAULT_PAGE_PADDING_LEFT) / formQuestion.getPhotoSize() - DEFAULT_PADDING *
                                    (formQuestion.getPhotoSize() - 1);
                            boolean isVertical = formQuestion.getDisplayType() == null
                                    || formQuestion.getDisplayType().equals("V");
                            if (currentPosX == 0) {
                                currentPosX += DEFAULT_PAGE_PADDING_LEFT;
                            } else {
                                currentPosX += DEFAULT_PADDING;
                            }
                            if (formQuestion.getType().equals("TX")) {
                                int h = addTXQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("DT")) {
                                int h = addDTQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("TM")) {
                                int h = addTMQuestion(groupShape, formQuestion, photoSize);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("UP")
                                    || formQuestion.getType().equals("UD")
                                    || formQuestion.getType().equals("DD")) {
                                formQuestion.setTitle("");
                                formQuestion.setDescription("");
                                int h = addImageQuestion(groupShape, formQuestion, photoSize);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("CB")) {
                                int h = addCBQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            } else if (formQuestion.getType().equals("RB")
                                    || formQuestion.getType().equals("DL")) {
                                int h = addRBQuestion(groupShape, formQuestion, photoSize, isVertical);
                                maxHeight = Math.max(h, maxHeight);
                            }

                            if (formQuestion.getNext() == null || formQuestion.getNext().equals("V")) {
                                currentPosX = 0;
                                currentPosY += maxHeight;
                                maxHeight = 0;
                            }
                        }

                        if (maxHeight > 0) {
                            currentPosX = 0;
                            currentPosY += maxHeight;
                            maxHeight = 0;
                        }
                        currentPosY += DEFAULT_PADDING;
                    } else {
                        addTitle(groupShape, mForm.getTitle(), PAGE_WIDTH);
                    }

                    for (FormQuestion question : mLastQuestions) {
                        int photoSize = (PAGE_WIDTH - 2 * DEFAULT_PAGE_PADDING_LEFT) / question.getPhotoSize() - DEFAULT_PADDING *
                                (question.getPhotoSize() - 1);
                        boolean isVertical = question.getDisplayType() == null
                                || question.getDisplayType().equals("V");
                        if (currentPosX == 0) {
                            currentPosX += DEFAULT_PAGE_PADDING_LEFT;
                        } else {
                            currentPosX += DEFAULT_PADDING;
                        }
                        if (question.getType().equals("TX") || question.getType().equals("DL")) {
                            int h = addTXQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("DT")) {
                            int h = addDTQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("TM")) {
                            int h = addTMQuestion(groupShape, question, photoSize);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("UP")
                                || question.getType().equals("UD")
                                || question.getType().equals("DD")) {
                            question.setTitle("");
                            question.setDescription("");
                            int h = addImageQuestion(groupShape, question, photoSize);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("CB")) {
                            int h = addCBQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        } else if (question.getType().equals("RB")) {
                            int h = addRBQuestion(groupShape, question, photoSize, isVertical);
                            maxHeight = Math.max(h, maxHeight);
                        }

                        if (question.getNext() == null || question.getNext().equals("V")) {
                            currentPosX = 0;
                            currentPosY += maxHeight;
                            maxHeight = 0;
                        }
                    }

                    CommonSlideData commonSlideData = new CommonSlideData();
                    commonSlideData.setShapeTree(groupShape);
                    Slide slide = new Slide();
                    slide.setCommonSlideData(commonSlideData);
                    slide.setLayout(slideLayout);
                    presentation.getSlides().add(slide);
                }
                return null;
            }

            // Runs on the main thread. The dialog closes before saving. mFile is set before the
            // save, so the IOException branch must clear it; otherwise the next tap would reuse a
            // file that was never written.
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                File file = getFilePath();
                mFile = file;
                try {
                    presentation.save(file.getAbsolutePath(), true);
                    if (isSend) {
                        sendMail(mFile);
                    } else {
                        opentFile(mFile);
                    }
                } catch (IOException e) {
                    mFile = null;
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Mirrors generatePPT's row layout without drawing. For each question it takes the matching
     * get*Height value, keeps the tallest in the current row, and adds that to the total when the
     * row ends (next null or "V") or the list ends. Questions sharing a row cost only the tallest
     * of them. first adds the title height plus one gap for the header block.
     */
    private int calculateHeight(List<FormQuestion> questions, boolean first) {
        int currentHeight = 0;
        if (first) {
            currentHeight += getTitleHeight() + DEFAULT_PADDING;
        }
        int maxHeight = 0;
        for (int i = 0; i < questions.size(); i++) {
            FormQuestion question = questions.get(i);
            // Only index 0 is treated as a title source. A TQ question elsewhere matches no branch
            // and adds nothing.
            if (i == 0 && question.getType().equals("TQ")) {
                continue;
            }
            int photoSize = (PAGE_WIDTH - 2 * DEFAULT_PAGE_PADDING_LEFT) / question.getPhotoSize() - DEFAULT_PADDING *
                    (question.getPhotoSize() - 1);
            boolean isVertical = question.getDisplayType() == null
                    || question.getDisplayType().equals("V");
            // "DL" is measured as text only for the final slide's list, which draws it as text.
            // Elsewhere it is measured as radio buttons, as the regular slides draw it.
            if (question.getType().equals("TX")
                    || (question.getType().equals("DL") && questions == mLastQuestions)) {
                int h = getTXQuestionHeight(isVertical);
                maxHeight = Math.max(h, maxHeight);
            } else if (question.getType().equals("DT")) {
                int h = getDTQuestionHeight(isVertical);
                maxHeight = Math.max(h, maxHeight);
            } else if (question.getType().equals("TM")) {
                int h = getTMQuestionHeight(question);
                maxHeight = Math.max(h, maxHeight);
            } else if (question.getType().equals("UP")
                    || question.getType().equals("UD")
                    || question.getType().equals("DD")) {
                // Picture height scales with the column width, plus two caption lines and their
                // gaps.
                int h = getImageQuestionHeight(photoSize);
                maxHeight = Math.max(h, maxHeight);
            } else if (question.getType().equals("CB")) {
                int h = getCBQuestionHeight(question, isVertical, photoSize);
                maxHeight = Math.max(h, maxHeight);
            } else if (question.getType().equals("RB")
                    || question.getType().equals("DL")) {
                // addRBQuestion uses the same row and column sizes as addCBQuestion, so radio
                // lists are measured with getCBQuestionHeight.
                int h = getCBQuestionHeight(question, isVertical, photoSize);
                maxHeight = Math.max(h, maxHeight);
            }

            // Example: a vertical TX (425000) sharing a row with a vertical DT (425000), then a
            // two-line TM on its own row (600000). The total is 425000 + 600000 = 1025000, and
            // 700000 more when first is true.
            if (question.getNext() == null || question.getNext().equals("V")) {
                currentHeight += maxHeight;
                maxHeight = 0;
            }
        }

        if (maxHeight > 0) {
            currentHeight += maxHeight;
        }

        return currentHeight;
    }

    /**
     * Draws a 400000-high title bar across the given width at the cursor. It then moves the cursor
     * to the left edge and 550000 down, leaving 150000 below the bar. It returns the new
     * currentPosY, which callers here ignore.
     */
    public int addTitle(GroupShape groupShape, String title, int width) {
        groupShape.getElements().add(generateTitleShape(title, width, 400000, currentPosX, currentPosY));
        currentPosX = 0;
        currentPosY += 550000;

        return currentPosY;
    }

    /**
     * Builds a filled rectangle used as the header's background band. Its only text is a two-space
     * run. Unlike the add* question methods it leaves the cursor alone, and the caller adds it to
     * the tree.
     */
    public Shape addShape(String color, int w, int h, int x, int y) {
        idText++;
        TextParagraph textParagraph1 = new TextParagraph();
        textParagraph1.setAlignment(TextAlignmentType.LEFT);
        TextRun textRun = new TextRun("  ");
        textRun.setFontSize(13);
        textParagraph1.getContent().add(textRun);

        ShapeTextBody shapeTextBody = new ShapeTextBody();
        shapeTextBody.getParagraphs().add(textParagraph1);

        Shape shape = new Shape();
        shape.setID("" + idText);
        shape.setName("Title " + idText);
        shape.setTextBody(shapeTextBody);
        shape.setLocking(new ShapeLocking());
        shape.getLocking().setDisallowGrouping(true);
        shape.setPlaceholder(new Placeholder(PlaceholderType.CENTERED_TITLE));

        Unit offsetX = new Unit(x, UnitType.ENGLISH_METRIC_UNIT);
        Unit offsetY = new Unit(y, UnitType.ENGLISH_METRIC_UNIT);
        Unit w1 = new Unit(w, UnitType.ENGLISH_METRIC_UNIT);
        Unit h1 = new Unit(h, UnitType.ENGLISH_METRIC_UNIT);
        Offset offset = new Offset(offsetX, offsetY);
        Extents extents = new Extents(w1, h1);
        shape.getShapeProperties().setTransform2D(new Transform2D());
        shape.getShapeProperties().getTransform2D().setOffset(offset);
        shape.getShapeProperties().getTransform2D().setExtents(extents);
        shape.getShapeProperties().setPresetGeometry(new PresetGeometry(ShapeType.RECTANGLE));

        RgbHexColor c = new RgbHexColor();
        c.setValue(color);
        SolidFill solidFill = new SolidFill();
        solidFill.setColorChoice(c);
        shape.getShapeProperties().setSolidFill(solidFill);
        return shape;
    }

    /**
     * Vertical: the bold title sits at the cursor and the first answer 175000 below it (a 100000
     * line plus a 75000 gap); the height is 425000, which includes 150000 of space below.
     * Horizontal: one line reading "title:   answer", height 250000. Only the first answer is
     * shown; with no answer an empty box is drawn in its place.
     */
    public int addTXQuestion(GroupShape groupShape, FormQuestion question, int photoSize, boolean isVertical) {
        int h;
        if (isVertical) {
            groupShape.getElements().add(
                    generateTextBoxShape(question.getTitle(), true, photoSize, 100000, currentPosX, currentPosY)
            );
            if (question.getAnswers().size() > 0) {
                FormQuestionItem questionItem = question.getAnswers().get(0);
                groupShape.getElements().add(
                        generateTextBoxShape(questionItem.getTitle(), false, photoSize, 100000,
                                currentPosX, currentPosY + 100000 + 75000)
                );
            } else {
                groupShape.getElements().add(
                        generateTextBoxShape(
                                "",
                                false, photoSize, 100000, currentPosX, currentPosY + 100000 + 75000)
                );
            }
            h = 425000;
        } else {
            if (question.getAnswers().size() > 0) {
                FormQuestionItem questionItem = question.getAnswers().get(0);
                groupShape.getElements().add(
                        generateTextBoxShape(
                                question.getTitle() + ":   " + questionItem.getTitle(),
                                false, photoSize, 100000, currentPosX, currentPosY)
                );
            } else {
                groupShape.getElements().add(
                        generateTextBoxShape(
                                question.getTitle() + ":   ",
                                false, photoSize, 100000, currentPosX, currentPosY)
                );
            }
            h = 250000;
        }
        currentPosX += photoSize;
        return h;
    }

    /**
     * These values must stay equal to the heights addTXQuestion returns, because calculateHeight
     * sizes every slide from them.
     */
    public int getTXQuestionHeight(boolean isVertical) {
        int h;
        if (isVertical) {
            h = 425000;
        } else {
            h = 250000;
        }
        return h;
    }

    /**
     * Same layout and heights as addTXQuestion. The difference is that the first answer's title is
     * parsed as epoch milliseconds and formatted with mDateFormatter. A title that is not a valid
     * long makes Long.parseLong throw NumberFormatException, which is not caught here.
     */
    public int addDTQuestion(GroupShape groupShape, FormQuestion question, int photoSize, boolean isVertical) {
        int h;
        if (isVertical) {
            groupShape.getElements().add(
                    generateTextBoxShape(question.getTitle(), true, photoSize, 100000, currentPosX, currentPosY)
            );
            if (question.getAnswers().size() > 0) {
                FormQuestionItem questionItem = question.getAnswers().get(0);
                groupShape.getElements().add(
                        generateTextBoxShape(mDateFormatter.format(new Date(Long.parseLong(questionItem.getTitle()))), false, photoSize, 100000,
                                currentPosX, currentPosY + 100000 + 75000)
                );
            } else {
                groupShape.getElements().add(
                        generateTextBoxShape(
                                "",
                                false, photoSize, 100000, currentPosX, currentPosY + 100000 + 75000)
                );
            }
            h = 425000;
        } else {
            if (question.getAnswers().size() > 0) {
                FormQuestionItem questionItem = question.getAnswers().get(0);
                groupShape.getElements().add(
                        generateTextBoxShape(
                                question.getTitle() + ":   " + mDateFormatter.format(new Date(Long.parseLong(questionItem.getTitle()))),
                                false, photoSize, 100000, currentPosX, currentPosY)
                );
            } else {
                groupShape.getElements().add(
                        generateTextBoxShape(
                                question.getTitle() + ":   ",
                                false, photoSize, 100000, currentPosX, currentPosY)
                );
            }
            h = 250000;
        }
        currentPosX += photoSize;
        return h;
    }

    /**
     * Must match the heights addDTQuestion returns.
     */
    public int getDTQuestionHeight(boolean isVertical) {
        int h;
        if (isVertical) {
            h = 425000;
        } else {
            h = 250000;
        }
        return h;
    }

    /**
     * Draws a bold title, then one text box per line of the first answer, split on line breaks.
     * Each line takes a 75000 gap plus 100000, and DEFAULT_PADDING closes the block. Example: two
     * lines are drawn 175000 and 350000 below the cursor, and the height is 100000 + 2 * 175000 +
     * 150000 = 600000.
     */
    @SuppressWarnings("deprecation")
    public int addTMQuestion(GroupShape groupShape, FormQuestion question, int photoSize) {
        groupShape.getElements().add(
                generateTextBoxShape(question.getTitle(), true, photoSize, 100000, currentPosX, currentPosY)
        );
        int h = 100000;
        if (question.getAnswers().size() > 0) {
            FormQuestionItem questionItem = question.getAnswers().get(0);
            String[] ss = questionItem.getTitle().split("\n");
            for (int j = 0; j < ss.length; j++) {
                h += 75000;
                groupShape.getElements().add(
                        generateTextBoxShape(ss[j], false, photoSize, 100000, currentPosX, currentPosY + h)
                );
                h += 100000;
            }
        }
        currentPosX += photoSize;
        h += DEFAULT_PADDING;
        return h;
    }

    /**
     * Same arithmetic as addTMQuestion, without drawing. An empty answer title still splits into
     * one element, so it counts as one 175000 line.
     */
    @SuppressWarnings("deprecation")
    public int getTMQuestionHeight(FormQuestion question) {
        int h = 100000;
        if (question.getAnswers().size() > 0) {
            FormQuestionItem questionItem = question.getAnswers().get(0);
            String[] ss = questionItem.getTitle().split("\n");
            h += ss.length * (100000 + 75000);
        }
        h += DEFAULT_PADDING;
        return h;
    }

    /**
     * Draws a picture of width photoSize at 16:9 from the file path held in the first answer's
     * title, DEFAULT_PADDING below the cursor, with the bold title and the description underneath.
     * Example: photoSize 4122000 gives a 2318625-high picture and a total of 2318625 + 200000 +
     * 300000 + 150000 = 2968625. With no answer nothing is drawn, 0 is returned and currentPosX
     * does not advance.
     */
    public int addImageQuestion(GroupShape groupShape, FormQuestion question, int photoSize) {
        int h = (int)(photoSize * 9.0f / 16);
        if (question.getAnswers().size() > 0) {
            FormQuestionItem questionItem = question.getAnswers().get(0);
            Picture picture = generatePictureShape(questionItem.getTitle(), photoSize, h, currentPosX,
                    currentPosY + DEFAULT_PADDING);
            // generatePictureShape returns null when the picture cannot be built. The captions
            // below are still drawn in that case.
            if (picture != null) {
                groupShape.getElements().add(picture);
            }
            groupShape.getElements().add(
                    generateTextBoxShape(question.getTitle(), true, photoSize, 100000, currentPosX, currentPosY + h + 75000 + DEFAULT_PADDING)
            );
            groupShape.getElements().add(
                    generateTextBoxShape(question.getDescription(), false, photoSize, 100000, currentPosX, currentPosY + h + DEFAULT_PADDING + 75000 + 100000 + 75000)
            );
            h += 100000 * 2 + 75000 * 4 + DEFAULT_PADDING;
            currentPosX += photoSize;
            return h;
        }
        return 0;
    }

    /**
     * Equals the height addImageQuestion returns when an answer exists.
     */
    public int getImageQuestionHeight(int photoSize) {
        int h = (int)(photoSize * 9.0f / 16);
        h += 100000 * 2 + 75000 * 4 + DEFAULT_PADDING;
        return h;
    }

    /**
     * Draws a bold title, then each option from getQuestions() with a check box icon. The box is
     * checked when some item in getAnswers() has the same ID. Vertical mode puts one option per
     * line; horizontal mode fills a grid of MIN_ITEM_SIZE columns. If an icon asset cannot be
     * opened, the IOException is ignored and only the label is drawn.
     */
    @SuppressWarnings("deprecation")
    public int addCBQuestion(GroupShape groupShape, FormQuestion question, int photoSize, boolean isVertical) {
        groupShape.getElements().add(
                generateTextBoxShape(question.getTitle(), true, photoSize, 100000, currentPosX, currentPosY)
        );
        // Covers the title line plus its gap. Each option row below adds 75000 before and 100000
        // after its text.
        int h = 100000 + 75000;
        if (isVertical) {
            for (int j = 0; j < question.getQuestions().size(); j++) {
                h += 75000;
                FormQuestionItem questionItem = question.getQuestions().get(j);
                boolean isChecked = false;

                for (FormQuestionItem item : question.getAnswers()) {
                    if (item.getId().equals(questionItem.getId())) {
                        isChecked = true;
                        break;
                    }
                }

                if (!isChecked) {
                    try {
                        // The 100000-square icon sits 100000 below its label's top. The label
                        // starts 175000 to the right and is narrowed by the same amount.
                        groupShape.getElements().add(
                                generatePictureShape(CHECKBOX_NAME, getImageFromAssets(CHECKBOX_NAME), 100000, 100000,
                                        currentPosX, currentPosY + 100000 + h)
                        );
                    } catch (IOException ignored) {
                    }
                    groupShape.getElements().add(
                            generateTextBoxShape(questionItem.getTitle(), false, photoSize - 75000 - 100000, 100000,
                                    currentPosX + 75000 + 100000, currentPosY + h)
                    );
                } else {
                    try {
                        groupShape.getElements().add(
                                generatePictureShape(CHECKBOX_CHECKED_NAME, getImageFromAssets(CHECKBOX_CHECKED_NAME), 100000, 100000,
                                        currentPosX, currentPosY + 100000 + h)
                        );
                    } catch (IOException ignored) {
                    }
                    groupShape.getElements().add(
                            generateTextBoxShape(questionItem.getTitle(), false, photoSize - 75000 - 100000, 100000,
                                    currentPosX + 75000 + 100000, currentPosY + h)
                    );
                }
                h += 100000;
            }
        } else {
            // Columns per row: the smallest count whose combined MIN_ITEM_SIZE width reaches
            // photoSize. Example: photoSize 4122000 gives 3 (3 * 1424000 = 4272000), so 7 options
            // need 7 / 3 = 2 rows plus one more for the remainder. Unlike getCBQuestionHeight,
            // this count is not capped at the number of options.
            int h1 = 0;
            while (MIN_ITEM_SIZE * h1 < photoSize) {
                h1++;
            }
            int h2 = question.getQuestions().size() / h1;
            // a partly filled last row still needs to be drawn
            if (question.getQuestions().size() % h1 > 0) {
                h2++;
            }
            while (MIN_ITEM_SIZE * h1 < photoSize && h1 < question.getQuestions().size()) {
                h1++;
            }
            // Row j holds options j * h1 through j * h1 + h1 - 1. The break ends the row once the
            // options run out.
            for (int j = 0; j < h2; j++) {
                h += 75000;
                for (int k = 0; k < h1; k++) {
                    if (j * h1 + k >= question.getQuestions().size()) {
                        break;
                    }
                    FormQuestionItem questionItem = question.getQuestions().get(j * h1 + k);
                    boolean isChecked = false;

                    for (FormQuestionItem item : question.getAnswers()) {
                        if (item.getId().equals(questionItem.getId())) {
                            isChecked = true;
                            break;
                        }
                    }

                    // Columns are MIN_ITEM_SIZE apart. Because h1 * MIN_ITEM_SIZE is at least
                    // photoSize, a full row can extend past photoSize by less than one column.
                    int x = k * MIN_ITEM_SIZE;
                    if (!isChecked) {
                        try {
                            groupShape.getElements().add(
                                    generatePictureShape(CHECKBOX_NAME, getImageFromAssets(CHECKBOX_NAME), 100000, 100000,
                                            currentPosX + x, currentPosY + 100000 + h)
                            );
                        } catch (IOException ignored) {
                        }
                        groupShape.getElements().add(
                                generateTextBoxShape(questionItem.getTitle(), false, MIN_ITEM_SIZE - 75000 - 100000, 100000,
                                        currentPosX + x + 75000 + 100000, currentPosY + h)
                        );
                    } else {
                        try {
                            groupShape.getElements().add(
                                    generatePictureShape(CHECKBOX_CHECKED_NAME, getImageFromAssets(CHECKBOX_CHECKED_NAME), 100000, 100000,
                                            currentPosX + x, currentPosY + 100000 + h)
                            );
                        } catch (IOException ignored) {
                        }
                        groupShape.getElements().add(
                                generateTextBoxShape(questionItem.getTitle(), false, MIN_ITEM_SIZE - 75000 - 100000, 100000,
                                        currentPosX + x + 75000 + 100000, currentPosY + h)
                        );
                    }
                }
                h += 100000;
            }
        }
        currentPosX += photoSize;
        // Example: vertical with 3 options gives 175000 + 3 * 175000 + 150000 = 850000.
        h += DEFAULT_PADDING;
        return h;
    }

    /**
     * Measures both check box and radio lists for calculateHeight. Vertical: 175000 for the title
     * plus 175000 per option. Horizontal: columns capped at the option count, rows rounded up,
     * then rows * 175000 + 100000. Example: photoSize 4122000 with 7 options gives 3 columns, 3
     * rows and 625000, plus DEFAULT_PADDING = 775000. In horizontal mode with no options, h1 stays
     * 0 and the division throws ArithmeticException.
     */
    @SuppressWarnings("deprecation")
    public int getCBQuestionHeight(FormQuestion question, boolean isVertical, int photoSize) {
        int h = 100000 + 75000;
        if (isVertical) {
            h += question.getQuestions().size() * (75000 + 100000);
        } else {
            int h1 = 0;
            while (MIN_ITEM_SIZE * h1 < photoSize && h1 < question.getQuestions().size()) {
                h1++;
            }
            int h2 = question.getQuestions().size() / h1;
            if (question.getQuestions().size() % h1 > 0) {
                h2++;
            }
            h = h2 * (75000 + 100000) + 100000;
        }
        h += DEFAULT_PADDING;
        return h;
    }

    /**
     * Same layout and spacing as addCBQuestion, but with radio icons. Selection uses the same ID
     * match against getAnswers(), so every option whose ID appears there shows as selected.
     */
    @SuppressWarnings("deprecation")
    public int addRBQuestion(GroupShape groupShape, FormQuestion question, int photoSize, boolean isVertical) {
        groupShape.getElements().add(
                generateTextBoxShape(question.getTitle(), true, photoSize, 100000, currentPosX, currentPosY)
        );
        int h = 100000 + 75000;
        if (isVertical) {
            for (int j = 0; j < question.getQuestions().size(); j++) {
                h += 75000;
                FormQuestionItem questionItem = question.getQuestions().get(j);
                boolean isChecked = false;

                for (FormQuestionItem item : question.getAnswers()) {
                    if (item.getId().equals(questionItem.getId())) {
                        isChecked = true;
                        break;
                    }
                }

                if (!isChecked) {
                    try {
                        groupShape.getElements().add(
                                generatePictureShape(RADIO_BUTTON_NAME, getImageFromAssets(RADIO_BUTTON_NAME), 100000, 100000,
                                        currentPosX, currentPosY + 100000 + h)
                        );
                    } catch (IOException ignored) {
                    }
                    groupShape.getElements().add(
                            generateTextBoxShape(questionItem.getTitle(), false, photoSize - 75000 - 100000, 100000,
                                    currentPosX + 75000 + 100000, currentPosY + h)
                    );
                } else {
                    try {
                        groupShape.getElements().add(
                                generatePictureShape(RADIO_BUTTON_CHECKED_NAME, getImageFromAssets(RADIO_BUTTON_CHECKED_NAME), 100000, 100000,
                                        currentPosX, currentPosY + 100000 + h)
                        );
                    } catch (IOException ignored) {
                    }
                    groupShape.getElements().add(
                            generateTextBoxShape(questionItem.getTitle(), false, photoSize - 75000 - 100000, 100000,
                                    currentPosX + 75000 + 100000, currentPosY + h)
                    );
                }
                h += 100000;
            }
        } else {
            // Columns are capped at the option count. Example: photoSize 8544000 with 4 options
            // stops at 4 columns, although 6 would be needed to reach the width, giving one row.
            // With no options h1 stays 0 and the division below throws ArithmeticException.
            int h1 = 0;
            while (MIN_ITEM_SIZE * h1 < photoSize && h1 < question.getQuestions().size()) {
                h1++;
            }
            int h2 = question.getQuestions().size() / h1;
            if (question.getQuestions().size() % h1 > 0) {
                h2++;
            }
            for (int j = 0; j < h2; j++) {
                h += 75000;
                int x = 0;
                for (int k = 0; k < h1; k++) {
                    if (j * h1 + k >= question.getQuestions().size()) {
                        break;
                    }
                    FormQuestionItem questionItem = question.getQuestions().get(j * h1 + k);
                    boolean isChecked = false;

                    for (FormQuestionItem item : question.getAnswers()) {
                        if (item.getId().equals(questionItem.getId())) {
                            isChecked = true;
                            break;
                        }
                    }

                    if (!isChecked) {
                        try {
                            groupShape.getElements().add(
                                    generatePictureShape(RADIO_BUTTON_NAME, getImageFromAssets(RADIO_BUTTON_NAME), 100000, 100000,
                                            currentPosX + x, currentPosY + 100000 + h)
                            );
                        } catch (IOException ignored) {
                        }
                        groupShape.getElements().add(
                                generateTextBoxShape(questionItem.getTitle(), false, MIN_ITEM_SIZE - 75000 - 100000, 100000,
                                        currentPosX + x + 75000 + 100000, currentPosY + h)
                        );
                    } else {
                        try {
                            groupShape.getElements().add(
                                    generatePictureShape(RADIO_BUTTON_CHECKED_NAME, getImageFromAssets(RADIO_BUTTON_CHECKED_NAME), 100000, 100000,
                                            currentPosX + x, currentPosY + 100000 + h)
                            );
                        } catch (IOException ignored) {
                        }
                        groupShape.getElements().add(
                                generateTextBoxShape(questionItem.getTitle(), false, MIN_ITEM_SIZE - 75000 - 100000, 100000,
                                        currentPosX + x + 75000 + 100000, currentPosY + h)
                        );
                    }
                    // Each option in a row starts one MIN_ITEM_SIZE further right. x resets to 0
                    // at the start of every row.
                    x += MIN_ITEM_SIZE;
                }
                h += 100000;
            }
        }
        currentPosX += photoSize;
        h += DEFAULT_PADDING;
        return h;
    }

    /**
     * Opens an icon from the app's assets under the ppt folder. It throws IOException when the
     * file is missing, and callers catch that.
     */
    private InputStream getImageFromAssets(String name) throws IOException {
        AssetManager assetManager = getAssets();
        return assetManager.open(ASSETS_FOLDER + "/" + name);
    }

    /**
     * Picture loaded from a file path. On any exception it returns null after printing the error,
     * and the caller leaves the null out of the shape tree.
     */
    public Picture generatePictureShape(String imagePath, int w, int h, int x, int y) {
        try {
            // The counter is bumped before the picture is built, so a failed picture still uses up
            // a number.
            idPicture++;
            Picture picture = new Picture(imagePath);
            picture.setID("" + idPicture);
            picture.setName("Image" + idPicture);
            // Stretching into an empty fill rectangle makes the image fill the given extents.
            // Aspect ratio changes are locked in the saved shape.
            picture.setStretch(new Stretch());
            picture.getStretch().setFillRectangle(new FillRectangle());
            picture.setLocking(new PictureLocking());
            picture.getLocking().setDisallowAspectRatioChange(true);
            picture.getShapeProperties().setPresetGeometry(new PresetGeometry(ShapeType.RECTANGLE));
            Unit width = new Unit(w, UnitType.ENGLISH_METRIC_UNIT);
            Unit height = new Unit(h, UnitType.ENGLISH_METRIC_UNIT);
            Unit offsetX = new Unit(x, UnitType.ENGLISH_METRIC_UNIT);
            Unit offsetY = new Unit(y, UnitType.ENGLISH_METRIC_UNIT);
            Offset offset = new Offset(offsetX, offsetY);
            Extents extents = new Extents(width, height);
            picture.getShapeProperties().setTransform2D(new Transform2D());
            picture.getShapeProperties().getTransform2D().setOffset(offset);
            picture.getShapeProperties().getTransform2D().setExtents(extents);

            return picture;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the path version, but the image data comes from the given stream under the given
     * name. If anything throws, it prints the error and returns null.
     */
    public Picture generatePictureShape(String name, InputStream inputStream, int w, int h, int x, int y) {
        try {
            idPicture++;
            Picture picture = new Picture(name, inputStream);
            picture.setID("" + idPicture);
            picture.setName("Image" + idPicture);
            picture.setStretch(new Stretch());
            picture.getStretch().setFillRectangle(new FillRectangle());
            picture.setLocking(new PictureLocking());
            picture.getLocking().setDisallowAspectRatioChange(true);
            picture.getShapeProperties().setPresetGeometry(new PresetGeometry(ShapeType.RECTANGLE));
            Unit width = new Unit(w, UnitType.ENGLISH_METRIC_UNIT);
            Unit height = new Unit(h, UnitType.ENGLISH_METRIC_UNIT);
            Unit offsetX = new Unit(x, UnitType.ENGLISH_METRIC_UNIT);
            Unit offsetY = new Unit(y, UnitType.ENGLISH_METRIC_UNIT);
            Offset offset = new Offset(offsetX, offsetY);
            Extents extents = new Extents(width, height);
            picture.getShapeProperties().setTransform2D(new Transform2D());
            picture.getShapeProperties().getTransform2D().setOffset(offset);
            picture.getShapeProperties().getTransform2D().setExtents(extents);

            return picture;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Centered, bold, 15-point white text on a grey rectangle of the given size at (x, y), with a
     * 60000 top inset. A null or empty title becomes three spaces, so the run always has text.
     */
    public Shape generateTitleShape(String title, int w, int h, int x, int y) {
        if (title == null || title.equals("")) {
            title = "   ";
        }
        idText++;

        TextParagraph textParagraph = new TextParagraph();
        textParagraph.setAlignment(TextAlignmentType.CENTER);
        TextRun textRun = new TextRun(title);
        textRun.setFontSize(15);
        textRun.setBold(true);
        RgbHexColor color = new RgbHexColor();
        color.setValue("ffffff");
        SolidFill solidFill = new SolidFill();
        solidFill.setColorChoice(color);
        textRun.setSolidFill(solidFill);
        textParagraph.getContent().add(textRun);

        ShapeTextBody shapeTextBody = new ShapeTextBody();
        shapeTextBody.getParagraphs().add(textParagraph);
        shapeTextBody.getTextBodyProperties().setTopInset(new Unit(60000, UnitType.ENGLISH_METRIC_UNIT));

        Shape shape = new Shape();
        shape.setID("" + idText);
        shape.setName("Title " + idText);
        shape.setLocking(new ShapeLocking());
        shape.getLocking().setDisallowGrouping(true);
        shape.setPlaceholder(new Placeholder(PlaceholderType.CENTERED_TITLE));
        shape.setTextBody(shapeTextBody);

        Unit offsetX = new Unit(x, UnitType.ENGLISH_METRIC_UNIT);
        Unit offsetY = new Unit(y, UnitType.ENGLISH_METRIC_UNIT);
        Unit w1 = new Unit(w, UnitType.ENGLISH_METRIC_UNIT);
        Unit h1 = new Unit(h, UnitType.ENGLISH_METRIC_UNIT);

        shape.getShapeProperties().setTransform2D(new Transform2D());
        shape.getShapeProperties().getTransform2D().setOffset(new Offset(offsetX, offsetY));
        shape.getShapeProperties().getTransform2D().setExtents(new Extents(w1, h1));
        shape.getShapeProperties().setPresetGeometry(new PresetGeometry(ShapeType.RECTANGLE));

        RgbHexColor c = new RgbHexColor();
        c.setValue("aaa9a9");
        SolidFill solidFill1 = new SolidFill();
        solidFill1.setColorChoice(c);
        shape.getShapeProperties().setSolidFill(solidFill1);

        return shape;
    }

    /**
     * Left-aligned 13-point text box with no fill, bold when isBold is set. Callers always pass a
     * one-line height of 100000, and text length is never measured, so a long label does not
     * change the layout.
     */
    public Shape generateTextBoxShape(String title, boolean isBold, int w, int h, int x, int y) {
        if (title == null || title.equals("")) {
            title = "   ";
        }
        idText++;
        TextParagraph textParagraph = new TextParagraph();
        textParagraph.setAlignment(TextAlignmentType.LEFT);
        TextRun textRun = new TextRun(title);
        textRun.setFontSize(13);
        textRun.setBold(isBold);
        textParagraph.getContent().add(textRun);

        ShapeTextBody shapeTextBody = new ShapeTextBody();
        shapeTextBody.getParagraphs().add(textParagraph);

        Shape shape = new Shape();
        shape.setID("" + idText);
        shape.setName("Title " + idText);
        shape.setLocking(new ShapeLocking());
        shape.getLocking().setDisallowGrouping(true);
        // Every text shape, plain answers included, is marked as a centered-title placeholder.
        shape.setPlaceholder(new Placeholder(PlaceholderType.CENTERED_TITLE));
        shape.setTextBody(shapeTextBody);

        Unit offsetX = new Unit(x, UnitType.ENGLISH_METRIC_UNIT);
        Unit offsetY = new Unit(y, UnitType.ENGLISH_METRIC_UNIT);
        Unit w1 = new Unit(w, UnitType.ENGLISH_METRIC_UNIT);
        Unit h1 = new Unit(h, UnitType.ENGLISH_METRIC_UNIT);

        shape.getShapeProperties().setTransform2D(new Transform2D());
        shape.getShapeProperties().getTransform2D().setOffset(new Offset(offsetX, offsetY));
        shape.getShapeProperties().getTransform2D().setExtents(new Extents(w1, h1));
        shape.getShapeProperties().setPresetGeometry(new PresetGeometry(ShapeType.RECTANGLE));

        return shape;
    }

    /**
     * The vertical space addTitle consumes: a 400000 bar plus 150000 below it. calculateHeight
     * relies on this matching addTitle's 550000 step.
     */
    public int getTitleHeight() {
        return 550000;
    }

    /**
     * Opens the saved file through a file Uri with the PowerPoint MIME type, but only if some
     * installed activity resolves the intent; otherwise the tap does nothing.
     */
    private void opentFile(final File file) {
        Uri uri = Uri.fromFile(file);

        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            startActivity(intent);
        }
    }

    /**
     * Starts a mail compose screen via ACTION_SENDTO with a mailto: Uri, an empty subject and the
     * file as EXTRA_STREAM. Any exception, such as no app handling the intent, is swallowed, and
     * the tap shows nothing.
     */
    private void sendMail(File file) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sendIntent);
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds a path of the form external storage / app name / form title_yyyyMMddHHmmss.pptx.
     * mkdir creates only that last folder. The timestamp is to the second, so each generation gets
     * a new file name.
     */
    private File getFilePath() {
        File exDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!exDir.exists()) {
            exDir.mkdir();
        }
        return new File(exDir, mForm.getTitle() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".pptx");
    }
}
