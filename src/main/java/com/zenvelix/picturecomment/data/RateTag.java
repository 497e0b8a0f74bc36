/*
 * Serializable description of a rating tag made of an id, a level, a name and a description. All
 * four values are read and written through plain accessors with no checks, and unset fields stay
 * null or zero.
 */
package com.zenvelix.picturecomment.data;

import java.io.Serializable;

public class RateTag implements Serializable {

	private static final long serialVersionUID = 8180545313420261418L;
	private String tagDesc;
	private int tagId;
	private int tagLevel;
	private String tagName;


	public String getTagDesc() {
		return tagDesc;
	}

	public int getTagId() {
		return tagId;
	}

	public int getTagLevel() {
		return tagLevel;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagDesc(String tagDesc) {
		this.tagDesc = tagDesc;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public void setTagLevel(int tagLevel) {
		this.tagLevel = tagLevel;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
