/*
 * Holds one media item: ids and names for two categories and a sequence, two creation dates held
 * as longs, the creator's name, a file string, title and text, the owning userId, and three state
 * flags. Besides the getter and setter pairs, setData overwrites the whole object from another
 * Media in one call. A caller holding a reference can therefore refresh it in place, and
 * everything else pointing at that same object sees the new values.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CRM object Media, as the parsers, tables and screens use it.
 */
public class Media implements Serializable {

	long category1Id;
	String category1Name;
	long category2Id;
	String category2Name;
	long creationDate;
	long creationDate1;
	String creatorName;
	String file;
	long id;
	long sequenceId;
	String sequenceName;
	String text;
	String title;
	long userId;
	/**
	 * The three flags start false and are independent; nothing here clears one when another is
	 * set.
	 */
	boolean activated;
	boolean deleted;
	boolean updated;

	public long getCategory1Id() {
		return category1Id;
	}

	public void setCategory1Id(long category1Id) {
		this.category1Id = category1Id;
	}

	public String getCategory1Name() {
		return category1Name;
	}

	public void setCategory1Name(String category1Name) {
		this.category1Name = category1Name;
	}

	public long getCategory2Id() {
		return category2Id;
	}

	public void setCategory2Id(long category2Id) {
		this.category2Id = category2Id;
	}

	public String getCategory2Name() {
		return category2Name;
	}

	public void setCategory2Name(String category2Name) {
		this.category2Name = category2Name;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public long getCreationDate1() {
		return creationDate1;
	}

	public void setCreationDate1(long creationDate1) {
		this.creationDate1 = creationDate1;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/**
	 * Takes every field of the given media, such as the server's answer to an edit.
	 */
	public void setData(Media data) {
		// All 17 fields are copied, id included, so after the call this object also takes on the
		// other item's identity. A null argument throws NullPointerException on this first read,
		// before any field changes, so the object keeps its old values. The strings are shared
		// with the source, which has no effect because they are immutable.
		category1Id = data.category1Id;
		category1Name = data.category1Name;
		category2Id = data.category2Id;
		category2Name = data.category2Name;
		creationDate = data.creationDate;
		creationDate1 = data.creationDate1;
		creatorName = data.creatorName;
		file = data.file;
		id = data.id;
		sequenceId = data.sequenceId;
		sequenceName = data.sequenceName;
		text = data.text;
		title = data.title;
		userId = data.userId;
		activated = data.activated;
		deleted = data.deleted;
		updated = data.updated;
	}
}
