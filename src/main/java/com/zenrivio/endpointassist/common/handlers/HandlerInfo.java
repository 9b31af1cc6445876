package com.zenrivio.endpointassist.common.handlers;

import android.content.Context;

/**
 * Instances of this class are responsible for describing properties of a handler
 */
public class HandlerInfo {

	private int messageResId;
	private int handlerId;
	private int priority;
	private int formatArg;
	
	/**
	 * Creates a HandlerInfo instance
	 * @param messageResId The string resource id of a format string
	 * @param handlerId The id for this handler
	 * @param priority The priority of this handler
	 */
	public HandlerInfo(int messageResId, int handlerId, int priority) {
		super();
		this.messageResId = messageResId;
		this.handlerId = handlerId;
		this.priority = priority;
		this.formatArg=0;
	}

	public int getPriority() {
		return priority;
	}
	
	public String getFormattedMessage(Context c) {
		return c.getString(messageResId, formatArg);
	}

	public void setFormatArg(int formatArg) {
		this.formatArg = formatArg;
	}
	
}
