/*
 * Models one form question: its text, display and limit settings, lists of FormQuestionItem for
 * questions and answers, nested linked and child questions, and several typed sub-item
 * collections. It is a serializable bean whose only non-trivial logic is the default in
 * getYearBegin and a hand-written clone. Collections are created with the object and handed out
 * live by their getters, so callers fill them in place. clone decides, field by field, what a copy
 * shares with the original, what it duplicates and what it leaves fresh.
 */
package com.pribedor.placeapp.objects;

import com.pribedor.placeapp.objects.crm.CDQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormQuestion implements Serializable {

    /**
     * Pinned so serialized questions stay readable after compatible field changes; altering it
     * makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6824550978969671126L;

    /**
     * Among these strings only type starts non-null, as "NF", so getType returns that for a
     * question never given a type; clone copies it as is.
     */
    private String id, title, description, type = "NF", order, childQuestionItemId,itemIdPere,categoryId;
    private String isRequired, displayType, next, file, file2,text;
    private long date;
    private int photoSize,childType;
    /**
     * Package-private longs defaulting to 0; clone copies all of them except refId, which a copy
     * leaves at 0.
     */
    long   refId,eventLinkedQuestionId,sectionId,formId,stepId;
    /**
     * Both start false; clone carries over isDate but not isShowedAlert, so a copy always begins
     * with isShowedAlert false.
     */
    boolean isDate,isShowedAlert;
    public Object getReports() {
        return reports;
    }
    public void setReports(Object reports) {
        this.reports = reports;
    }

    /**
     * Typed as Object, so anything stored here must itself be Serializable or writing the question
     * throws NotSerializableException; clone shares this same reference with the copy.
     */
    private Object reports ;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * All four question lists start empty, so their getters return a list rather than null; among
     * them only answers can later be swapped, through setAnswers.
     */
    private ArrayList<FormQuestionItem> questions = new ArrayList<>();
    private ArrayList<FormQuestionItem> answers = new ArrayList<>();
    private ArrayList<FormQuestion> linkedQuestions = new ArrayList<>();
    private ArrayList<FormQuestion> childQuestions = new ArrayList<>();
    /**
     * clone copies these two into fresh lists, so adding or removing on the copy's list leaves the
     * original's untouched while the elements themselves are shared.
     */
    List<FormQuestion> childSelectedQuestions = new ArrayList<>();
    List<FormQuestion> childUnselectedQuestions = new ArrayList<>();
    String questionLimit,questionLimitType,questionLimitMessage,questionLimitINF,questionLimitSUP;
    /**
     * Each question gets its own instance here, but clone hands the copy the same instance, so
     * edits through one question show in the other.
     */
    private CDQuestionItem cdQuestionItem = new CDQuestionItem();
    /**
     * No setter exists, and clone assigns this same list to the copy, so both questions read and
     * change one list.
     */
    private ArrayList<LQQuestionItem> lqQuestions = new ArrayList<>();
    /**
     * Defaults are "TY" and 3; getYearBegin also returns "TY" when the field has been set to null.
     */
    String yearBegin="TY";
    int nbyear=3;
    /**
     * These three collections have no setters; clone refills the copy's drConfigs and drData but
     * leaves its drAnswers map empty.
     */
    ArrayList<DRConfigObject> drConfigs = new ArrayList<>();
    ArrayList<DRData> drData = new ArrayList<>();
    Map<String, DRAnswer> drAnswers = new HashMap<>();

    public ArrayList<FormQuestionItem> getQuestions() {
        return questions;
    }
    public ArrayList<FormQuestionItem> getAnswers() {
        return answers;
    }

    /**
     * Appends without checking for null or duplicates, so the same item can be added more than
     * once.
     */
    public void addQuestion(FormQuestionItem question) {
        this.questions.add(question);
    }

    public void addAnswer(FormQuestionItem answer) {
        this.answers.add(answer);
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal by equals and leaves the list
     * unchanged when none matches.
     */
    public void removeAnswer(FormQuestionItem answer) {
        this.answers.remove(answer);
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getItemIdPere() {
        return itemIdPere;
    }

    public void setItemIdPere(String itemIdPere) {
        this.itemIdPere = itemIdPere;
    }

    public String getChildQuestionItemId() {
        return childQuestionItemId;
    }

    public void setChildQuestionItemId(String childQuestionItemId) {
        this.childQuestionItemId = childQuestionItemId;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    /**
     * Stores the caller's list without copying, so both share it; passing null makes getAnswers
     * return null and addAnswer throw NullPointerException.
     */
    public void setAnswers(ArrayList<FormQuestionItem> answers) {
        this.answers = answers;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public int getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    public long getDate() {
        return date;
    }
    public void setDate(long date) {
        this.date = date;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public CDQuestionItem getCdQuestionItem() {
        return cdQuestionItem;
    }

    public void setCdQuestionItem(CDQuestionItem cdQuestionItem) {
        this.cdQuestionItem = cdQuestionItem;
    }

    public ArrayList<LQQuestionItem> getLqQuestions() {
        return lqQuestions;
    }

    public int getNbyear() {
        return nbyear;
    }

    public void setNbyear(int nbyear) {
        this.nbyear = nbyear;
    }

    /**
     * The default is applied only on read: the field itself can hold null and clone copies that
     * null, yet every call here yields a value. For example, after setYearBegin(null) this returns
     * "TY".
     */
    public String getYearBegin() {
        if(yearBegin==null)
        return "TY";
        return yearBegin;
    }

    public void setYearBegin(String yearBegin) {
        this.yearBegin = yearBegin;
    }

    public String getColorBG() {
        return colorBG;
    }

    public void setColorBG(String colorBG) {
        this.colorBG = colorBG;
    }

    public String getColorFill() {
        return colorFill;
    }

    public void setColorFill(String colorFill) {
        this.colorFill = colorFill;
    }
/**
 * Package-private color fields declared between accessors; all three default to null and clone
 * copies each.
 */
String colorBG,colorFill,colorText;

    public String getFile2() {
        return file2;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    public boolean isDate() {
        return isDate;
    }

    public void setIsDate(boolean date) {
        isDate = date;
    }

    public String getQuestionFormat() {
        return questionFormat;
    }

    public void setQuestionFormat(String questionFormat) {
        this.questionFormat = questionFormat;
    }
    String questionFormat;

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
    String questionType;

    public long getEventLinkedQuestionId() {
        return eventLinkedQuestionId;
    }

    public void setEventLinkedQuestionId(long eventLinkedQuestionId) {
        this.eventLinkedQuestionId = eventLinkedQuestionId;
    }

    public ArrayList<FormQuestion> getLinkedQuestions() {
        return linkedQuestions;
    }

    public ArrayList<FormQuestion> getChildQuestions() {
        return childQuestions;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getStepId() {
        return stepId;
    }

    public void setStepId(long stepId) {
        this.stepId = stepId;
    }
    /**
     * Builds the copy through the constructor rather than super.clone, so the class needs no
     * Cloneable and no CloneNotSupportedException can arise. The copy is shallow: strings and
     * numbers are copied, some lists are duplicated, and cdQuestionItem, lqQuestions and reports
     * are shared outright.
     */
    @Override
    public FormQuestion clone()
    {
    FormQuestion formQuestion = new FormQuestion();
        formQuestion.id=this.id;
        formQuestion.title=this.title;
        formQuestion.description=this.description;
        formQuestion.type=this.type;
        formQuestion.order=this.order;
        // A new list holding the same FormQuestionItem objects: adding or removing items on the
        // copy leaves the original list alone, but editing an item changes it in both.
        formQuestion.questions=new ArrayList<>();
        formQuestion.questions.addAll(this.questions);
        // These three are shared, not copied, so changing them through the copy also changes the
        // original.
        formQuestion.cdQuestionItem=this.cdQuestionItem;
        formQuestion.lqQuestions=this.lqQuestions;
        formQuestion.reports=this.reports;
        formQuestion.childType=this.childType;
        formQuestion.itemIdPere=this.itemIdPere;
        formQuestion.childQuestionItemId=this.childQuestionItemId;
        formQuestion.isRequired=this.isRequired;
        formQuestion.displayType=this.displayType;
        formQuestion.next=this.next;
        formQuestion.photoSize=this.photoSize;
        formQuestion.text=this.text;
        formQuestion.date=this.date;
        formQuestion.formId=this.formId;
        formQuestion.colorBG=this.colorBG;
        formQuestion.colorFill=this.colorFill;
        formQuestion.colorText=this.colorText;
        formQuestion.file=this.file;
        formQuestion.file2=this.file2;
        formQuestion.categoryId=this.categoryId;
        formQuestion.nbyear=this.nbyear;
        formQuestion.yearBegin=this.yearBegin;
        formQuestion.sectionId=this.sectionId;
        formQuestion.isDate=this.isDate;
        formQuestion.questionFormat=this.questionFormat;
        formQuestion.questionType=this.questionType;
        formQuestion.eventLinkedQuestionId=this.eventLinkedQuestionId;
        formQuestion.stepId=this.stepId;
        formQuestion.civility=this.civility;
        formQuestion.questionLimit=this.questionLimit;
        formQuestion.questionLimitType=this.questionLimitType;
        formQuestion.questionLimitMessage=this.questionLimitMessage;
        formQuestion.questionLimitINF=this.questionLimitINF;
        formQuestion.questionLimitSUP=this.questionLimitSUP;
        formQuestion.childSelectedQuestions=new ArrayList<>();
        formQuestion.childSelectedQuestions.addAll(this.childSelectedQuestions);
        formQuestion.childUnselectedQuestions=new ArrayList<>();
        formQuestion.childUnselectedQuestions.addAll(this.childUnselectedQuestions);
        // Unlike the child lists, these rely on the copy's field initializers having already made
        // empty lists, so addAll fills the copy's own instances.
        formQuestion.drConfigs.addAll(this.drConfigs);
        formQuestion.drData.addAll(this.drData);
        // Left at their defaults in the copy: answers, linkedQuestions, childQuestions, drAnswers,
        // refId, message, max and isShowedAlert.
        return formQuestion;
    }

    public int getCivility() {
        return civility;
    }

    public void setCivility(int civility) {
        this.civility = civility;
    }
    int civility;
    public String getQuestionLimit() {
        return questionLimit;
    }

    public void setQuestionLimit(String questionLimit) {
        this.questionLimit = questionLimit;
    }

    public String getQuestionLimitType() {
        return questionLimitType;
    }

    public void setQuestionLimitType(String questionLimitType) {
        this.questionLimitType = questionLimitType;
    }

    public String getQuestionLimitMessage() {
        return questionLimitMessage;
    }

    public void setQuestionLimitMessage(String questionLimitMessage) {
        this.questionLimitMessage = questionLimitMessage;
    }

    public String getQuestionLimitINF() {
        return questionLimitINF;
    }

    public void setQuestionLimitINF(String questionLimitINF) {
        this.questionLimitINF = questionLimitINF;
    }

    public String getQuestionLimitSUP() {
        return questionLimitSUP;
    }

    public void setQuestionLimitSUP(String questionLimitSUP) {
        this.questionLimitSUP = questionLimitSUP;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    /**
     * Returns the live list; since there is no setter, callers fill it in place.
     */
    public ArrayList<DRConfigObject> getDRConfigs() {
        return drConfigs;
    }

    public ArrayList<DRData> getDRData() {
        return drData;
    }

    /**
     * Returns the live map, keyed by String; callers add entries directly, and HashMap keeps no
     * order.
     */
    public Map<String, DRAnswer> getDrAnswers() {
        return drAnswers;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowedAlert() {
        return isShowedAlert;
    }

    public void setShowedAlert(boolean isShowedAlert) {
        this.isShowedAlert = isShowedAlert;
    }
    String message;
    double max;

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    /**
     * Return the live lists; callers' changes alter this question's state.
     */
    public List<FormQuestion> getChildSelectedQuestions() {
        return childSelectedQuestions;
    }

    public List<FormQuestion> getChildUnselectedQuestions() {
        return childUnselectedQuestions;
    }

    public String getColorText() {
        return colorText;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }
}
