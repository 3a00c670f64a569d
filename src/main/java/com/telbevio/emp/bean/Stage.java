/*
 * Plain holder pairing a numeric stage id with its name.
 */
package com.telbevio.emp.bean;

public class Stage {
  public int    id;
  public String stageName;
}
