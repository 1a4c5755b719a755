/*
 * Holds one help entry: its title, its text and the optional names of its images.
 */
package com.dallanex.creditcard.android;

/**
 * 帮助中心的一条说明
 */
public final class HelpItem {
	private final String title;
	private final String content;
	private final String[] images;

	/**
	 * @param images
	 *            配图的 drawable 名称，可为 null
	 */
	public HelpItem(String title, String content, String[] images) {
		this.title = title;
		this.content = content;
		this.images = images;
	}

	public final String getTitle() {
		return title;
	}

	public final String getContent() {
		return content;
	}

	/**
	 * Returns the array itself, so any change a caller makes to it shows in the item.
	 */
	public final String[] getImages() {
		return images;
	}
}
