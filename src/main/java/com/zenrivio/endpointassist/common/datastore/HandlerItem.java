package com.zenrivio.endpointassist.common.datastore;

import com.zenrivio.endpointassist.common.handlers.HandlerInfo;

public class HandlerItem implements Item {

	private HandlerInfo handlerInfo;

	public HandlerItem(HandlerInfo handlerInfo) {
		this.handlerInfo = handlerInfo;
	}

	public HandlerInfo getHandlerInfo() {
		return handlerInfo;
	}

	@Override
	public int getType() {
		return ItemType.HEADER_ITEM.ordinal();
	}

}
