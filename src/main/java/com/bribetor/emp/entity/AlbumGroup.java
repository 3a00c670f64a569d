/*
 * Holds one group of album children labelled by a date-time string, plus a checked flag that
 * toggle flips; the add, count and index methods all work directly on the list given to
 * setAlbumChild.
 */
package com.bribetor.emp.entity;

import java.util.List;

public class AlbumGroup {  
    private String dateTime; 
    /**
     * No list is created here, so addChildrenItem, getChildrenCount and getChildItem throw
     * NullPointerException until setAlbumChild has supplied one.
     */
    private List<AlbumChild> albumChild;  
    private boolean isChecked = false; 
    public String getDateTime() {  
        return this.dateTime;  
    } 
    public void setDateTime(String dateTime) {  
        this.dateTime = dateTime;  
    } 
    public List<AlbumChild> getAlbumChild() {  
        return this.albumChild;  
    } 
    public void setAlbumChild(List<AlbumChild> albumChild) {  
        this.albumChild = albumChild;  
    } 
    public boolean isChecked() {  
        return this.isChecked;  
    } 
    public void setChecked(boolean isChecked) {  
        this.isChecked = isChecked;  
    } 
    //向子项列表添加子项  
    public void addChildrenItem(AlbumChild child) {  
        albumChild.add(child);  
    } 
    public int getChildrenCount() {  
        return albumChild.size();  
    }
    public AlbumChild getChildItem(int index) {  
        return albumChild.get(index);  
    } 
    public void toggle() {  
        isChecked = !isChecked;  
    } 
}
