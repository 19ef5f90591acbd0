/*
 * Wraps a ResourceBundle and hands out its texts by key; getString passes the key straight
 * through, so an unknown key throws MissingResourceException.
 */
package com.cc.common;

import java.util.ResourceBundle;

/**
 * Gives the texts of a resource bundle by key.
 */
public class MessageBundle {

	private final ResourceBundle resourceBundle;

	public MessageBundle(ResourceBundle resourceBundle) {

		this.resourceBundle = resourceBundle;
	}

	public String getString(String key) {

		return resourceBundle.getString(key);
	}
}
