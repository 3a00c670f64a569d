package com.bribetor.emp.activity.videoSquare;

/**
 * The same size lookup as util.FileSizeUtil, under the name the happy-moment screens import.
 */
public class FileSizeUtil extends com.bribetor.emp.util.FileSizeUtil {
}
