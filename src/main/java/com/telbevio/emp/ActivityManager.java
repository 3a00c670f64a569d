package com.telbevio.emp;

/**
 * The module's record of its open screens, as ApplicationManager holds it. No screen reads it yet.
 */
public class ActivityManager {
}
