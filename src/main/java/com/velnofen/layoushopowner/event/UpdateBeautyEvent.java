/*
 * Holds a numeric result and a description for a beauty update; IsOK is true only when result
 * equals 1.
 */
package com.velnofen.layoushopowner.event;

public class UpdateBeautyEvent {

	public int result;
	public String desc;

	public UpdateBeautyEvent(int result, String desc) {

		this.result = result;
		this.desc = desc;
	}
	
	public boolean IsOK() {

		return result == 1;
	}
}
