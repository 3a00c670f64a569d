package com.telbevio.emp.domain;

/**
 * A reply of the module's server: its state, and msg (JSON text for the caller to read further).
 */
public class CommonResult {
	public String state;
	public String msg;
}
