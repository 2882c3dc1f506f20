/*
 * Lists the three kinds of stored task, each with the int code held in a task's type field.
 */
package com.evvodex.ttdealersdk.task;

public enum TaskType {

	SIM_REGISTRATION(0),
	SIM_REPLACEMENT(1),
	PORT_IN(2);
	
	private final int code;
	
	private TaskType(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
