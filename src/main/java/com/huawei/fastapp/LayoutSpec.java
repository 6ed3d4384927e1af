package com.huawei.fastapp;

/**
 * the abstract layout specifications of a layout, include margin, width and number of elements
 */
public class LayoutSpec {
	private int width;

	private int margin;

	/**
	 * count has no setter and is fixed at construction.
	 */
	private int count;

	/**
	 * Specs start enabled.
	 */
	private boolean enabled = true;


	/**
	 * layout specifications of a layout
	 *
	 * @param count number of column
	 * @param width layout width
	 * @param margin layout margin
	 */
	public LayoutSpec(int count, int width, int margin) {
		this.count = count;
		this.width = width;
		this.margin = margin;
	}

	public int getWidth() {
		return width;
	}

	public int getCount() {
		return count;
	}

	public int getMargin() {
		return margin;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setMargin(int margin) {
		this.margin = margin;
	}
}
