/*
 * Holds a named group of ImageItem entries together with a separate count.
 */
package com.bribetor.emp.activity.album;

import java.util.List;

public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
    public List<ImageItem> imageList;  
}
