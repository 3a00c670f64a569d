package com.cytalix.empactivity.tool;

/**
 * The same helpers as com.bribetor.emp.util.ImageHelper, under the name these screens import.
 */
public class ImageHelper extends com.bribetor.emp.util.ImageHelper {
}
