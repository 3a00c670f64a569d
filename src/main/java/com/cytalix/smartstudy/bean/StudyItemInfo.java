/*
 * A mutable holder for one study list row. StudyMethodFirstPotintFragment.dataDeal builds one per
 * list item and always sets cptc, id, isSort and title. relationId and progress are set only when
 * the response has them, and isselected starts at "0".
 */
package com.cytalix.smartstudy.bean;

public class StudyItemInfo {

    private String title;
    private String cptc;
    private String id;
    private String isSort;
    /**
     * dataDeal stores "0" here when the item has no progress key, so after parsing this is never
     * null.
     */
    private String progress;
    /**
     * Stays null when the response item has no relationId key.
     */
    private String relationId;
    
    
    /**
     * A string flag rather than a boolean; dataDeal starts every item at "0".
     */
    private String isselected;
    
    
	public String getRelationId() {
		return relationId;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	public String getIsselected() {
		return isselected;
	}
	public void setIsselected(String isselected) {
		this.isselected = isselected;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
  
    public void setCptc(String cptc) {
        this.cptc = cptc;
    }
    public String getCptc() {
        return cptc;
    }
	public void setIsSort(String isSort) {
		this.isSort = isSort;
	}
	public String getIsSort() {
		return isSort;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getProgress() {
		return progress;
	}
    
    
}
