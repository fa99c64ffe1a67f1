/*
 * Builds a tree of structure nodes, each with ids, a name, a level, a picture, a list of children
 * and three state flags. The copy constructor rebuilds the whole subtree, and setSelected can push
 * a selection down through all descendants. Equality and hashing depend only on id, so two nodes
 * with the same id match in lists and hash sets whatever their other fields hold.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CLASS DE GESTION DES OvourageStructure (Avancement)
 *
 */
public class OvourageStructure implements Serializable {

	long id;
	long ovourageId;
	long parentId;
	String name; // nom structure
	long level; // niveau structure
	String picture;

	/**
	 * Never null for objects built by either constructor, so setSelected and the copy constructor
	 * can iterate it without a check.
	 */
	ArrayList<OvourageStructure> childs;

	boolean isOpening;
	boolean isSelected;
	boolean isAvailable;

	public OvourageStructure() {
		childs = new ArrayList<>();
	}

	// deep copy of the structure and its children
	public OvourageStructure(OvourageStructure item) {

		// Copies only id, ovourageId, parentId, name, level and picture. The open, selected and
		// available flags start false in the copy.
		this.id = item.id;
		this.ovourageId = item.ovourageId;
		this.parentId = item.parentId;
		this.name = item.name;
		this.level = item.level;
		this.picture = item.picture;

		childs = new ArrayList<>();
		// Each child is copied by a recursive call, so no child list is shared with the source.
		// For example, a root with two children that each have one child yields five new nodes.
		for (OvourageStructure st : item.getChilds()) {
			OvourageStructure subItem = new OvourageStructure(st);
			childs.add(subItem);
		}

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getOvourageId() {
		return ovourageId;
	}

	public void setOvourageId(long ovourageId) {
		this.ovourageId = ovourageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public ArrayList<OvourageStructure> getChilds() {
		return childs;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected, boolean searchChild) {
		// With searchChild true, the value reaches every descendant, because the recursive call
		// always passes true. Selecting a root whose child has one grandchild marks all three
		// nodes; with false, only this node changes.
		isSelected = selected;
		if (searchChild && childs.size() > 0) {
			for (OvourageStructure struct : childs) {
				struct.setSelected(selected, true);
			}
		}
	}

	public boolean isOpening() {
		return isOpening;
	}

	public void setOpening(boolean opening) {
		isOpening = opening;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean available) {
		isAvailable = available;
	}

	@Override
	public boolean equals(Object o) {
		// Matches by id only. Any other kind of object falls back to Object's identity comparison.
		if (o instanceof OvourageStructure) {
			return ((OvourageStructure) o).getId() == this.getId();
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits of id into the low ones, the same formula as Long.hashCode. Equal
		// ids therefore give equal hashes, as equals requires; for example, id 5 gives 5.
		return (int) (id ^ (id >>> 32));
	}
}
