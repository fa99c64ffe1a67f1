/*
 * Mutable serializable record that also links questions into a tree. Each item owns two lists of
 * child FormQuestion objects, created empty and handed out directly by their getters, so callers
 * add to them in place. equals and hashCode go by id only, so lists and sets can find an item
 * rebuilt from another source. When id is null they fall back to identity.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a form question: a choice the question offers (in FormQuestion.getQuestions) or an
 * answer given to it (in FormQuestion.getAnswers). The item value and label, the parent item
 * (itemIdPere), the question, section and form it belongs to, and for the CRM profile forms the
 * user and profile item. A multiple-choice item also keeps the child questions shown when it is
 * selected or not selected. Two items are equal when they have the same non-null id.
 */
public class FormQuestionItem implements Serializable {

	/**
	 * The only field that equals and hashCode use.
	 */
	private String id;
	private String title;
	private String itemIdPere;
	private String questionId;
	private String linkedQuestionId;
	private long sectionId;
	private long formId;
	private String itemValue;
	private String itemLabel;
	private String itemType;
	private long profileItemId;
	private String pictureInactive;
	private String userId;
	private long order;
	/**
	 * False until set; this class never derives it from other fields.
	 */
	private boolean checked;
	/**
	 * Created empty and never null. The getter returns this same list, so additions made by
	 * callers are kept here.
	 */
	private ArrayList<FormQuestion> childSelectedQuestions = new ArrayList<>();
	/**
	 * Same ownership as the selected list, for the questions tied to the item staying unselected.
	 */
	private ArrayList<FormQuestion> childUnelectedQuestions = new ArrayList<>();

	public FormQuestionItem() {
	}

	/**
	 * Shortcut for items made from an id and title pair, such as spinner entries; all other fields
	 * keep their defaults.
	 */
	public FormQuestionItem(String id, String title) {
		this.id = id;
		this.title = title;
	}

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

	public String getItemIdPere() {
		return itemIdPere;
	}

	public void setItemIdPere(String itemIdPere) {
		this.itemIdPere = itemIdPere;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getLinkedQuestionId() {
		return linkedQuestionId;
	}

	public void setLinkedQuestionId(String linkedQuestionId) {
		this.linkedQuestionId = linkedQuestionId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getItemLabel() {
		return itemLabel;
	}

	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public long getProfileItemId() {
		return profileItemId;
	}

	public void setProfileItemId(long profileItemId) {
		this.profileItemId = profileItemId;
	}

	public String getPictureInactive() {
		return pictureInactive;
	}

	public void setPictureInactive(String pictureInactive) {
		this.pictureInactive = pictureInactive;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ArrayList<FormQuestion> getChildSelectedQuestions() {
		return childSelectedQuestions;
	}

	public ArrayList<FormQuestion> getChildUnelectedQuestions() {
		return childUnelectedQuestions;
	}

	@Override
	public boolean equals(Object o) {
		// The same reference is equal even with a null id, which keeps equals reflexive.
		if (this == o)
			return true;
		// A null id on this side makes every other object unequal, so two items without ids match
		// only when they are the same instance. An item with an id compared with one without also
		// fails, because id.equals(null) is false.
		if (!(o instanceof FormQuestionItem) || id == null)
			return false;
		return id.equals(((FormQuestionItem) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and an item without an id hashes by
		// identity as Object does. Changing id after the item is in a HashSet or HashMap changes
		// its hash, and the collection then can't find it.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	/**
	 * The title, as the spinners that list the items show it.
	 */
	@Override
	public String toString() {
		return title;
	}
}
