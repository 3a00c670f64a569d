/*
 * Wraps a list of SearchInfoEntity in the field listss, which stays null until setLists is called.
 */
package com.cytalix.empactivity.bean;

import com.bribetor.emp.entity.SearchInfoEntity;

import java.util.List;

public class SearchList {
	
	private List<SearchInfoEntity> listss;
	
    public void setLists(List<SearchInfoEntity> listss) {
        this.listss = listss;
        }
    public List<SearchInfoEntity> getLists() {
         return listss;
      }

}
