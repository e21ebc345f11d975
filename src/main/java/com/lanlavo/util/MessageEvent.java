package com.lanlavo.util;

import java.util.Map;

/**
 * An EventBus message: id tells the receivers what happened, message carries a text (or a file
 * path), and org optional objects by name, such as the bound "User".
 */
public class MessageEvent {
	public int id;
	public String message;
	public Map<String, ?> org;

	public MessageEvent(int id, String message, Map<String, ?> org) {
		this.id = id;
		this.message = message;
		this.org = org;
	}
}
