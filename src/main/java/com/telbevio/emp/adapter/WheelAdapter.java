/*
 * Contract for a source of indexed string items, with a count and a maximum length.
 */
package com.telbevio.emp.adapter;

public interface WheelAdapter {
    
    public int getItemsCount();
    
    public String getItem(int index);
    
    public int getMaximumLength();
}
