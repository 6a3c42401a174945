/*
 * Holds the settings for one profile wizard page: its ids, data type, default values, and resource
 * ids for a title, a description and a choice list. These are filled either from explicit
 * constructor values or from an XML AttributeSet. init(Context) then resolves the resource ids
 * into title, desc and selectionList, skipping any id left at -1, so those three fields stay null
 * until init runs.
 */
package com.valvabex.common.profile;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A class used to define all the properties necessary to create the pages of
 * the profile wizard.
 * 
 */
public class ProfileWizardPage {

	public int id;
	public int dataType;
	public int titleResourceId=-1;
	public String title;
	public int descResourceId=-1;
	public String desc;
	public int defaultValueInt;
	public String defaultValueString;
	public String selectionList[];
	public int selectionListId = -1;

	public ProfileWizardPage() {

	}

	public ProfileWizardPage(int id, int dataType, int defIntVal,
			String defStringVal, int listId, int titleId, int descId) {
		this.id = id;
		this.dataType = dataType;
		this.defaultValueInt = defIntVal;
		this.defaultValueString = defStringVal;
		this.selectionListId = listId;
		this.titleResourceId = titleId;
		this.descResourceId = descId;

	}


	/**
	 * Attribute names are matched exactly and any other name is ignored; attributes absent from
	 * the set keep their field defaults, and a datatype or listid value that is not a resource
	 * falls back to -1.
	 */
	public ProfileWizardPage(AttributeSet attr) {
		for (int i = 0; i < attr.getAttributeCount(); i++) {
			String att = attr.getAttributeName(i);
			if ("id".equals(att)) {
				id = attr.getAttributeResourceValue(i, 0);
			} else if ("datatype".equals(att)) {
				dataType = attr.getAttributeResourceValue(i, -1);
			} else if ("title".equals(att)) {
				titleResourceId = attr.getAttributeResourceValue(i, 0);
			} else if ("desc".equals(att)) {
				descResourceId = attr.getAttributeResourceValue(i, 0);
			} else if ("defaultint".equals(att)) {
				defaultValueInt = attr.getAttributeIntValue(i, -1);
			} else if ("defaultString".equals(att)) {
				defaultValueString = attr.getAttributeValue(i);
			} else if ("listid".equals(att)) {
				selectionListId = attr.getAttributeResourceValue(i, -1);
			}
		}


	}

	public void init(Context c) {

		// -1 means no resource, so the matching field stays null.
		if (titleResourceId != -1) {
			title = c.getString(titleResourceId);
		}

		if (descResourceId != -1) {
			desc = c.getString(descResourceId);
		}

		if (this.selectionListId != -1) {
			selectionList = c.getResources()
					.getStringArray(selectionListId);
		}
	}

}
