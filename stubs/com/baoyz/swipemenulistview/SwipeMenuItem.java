// Replacement for the SwipeMenuListView library's SwipeMenuItem: the look of one menu button (title, icon, colours, size, font, padding).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context context;
	private String title;
	private int titleSize;
	private int titleColor;
	private Typeface fontStyle;
	private Drawable background;
	private int drwIcon;
	private int width;
	private int height;
	private int padding;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public Typeface getFont_style() {
		return fontStyle;
	}

	public void setFont_style(Typeface fontStyle) {
		this.fontStyle = fontStyle;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Drawable resource id of the icon shown before the title; 0 for none. */
	public int getDrw_icon() {
		return drwIcon;
	}

	public void setDrw_icon(int drawableResId) {
		this.drwIcon = drawableResId;
	}

	/** In px; 0 means wrap the content. */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** In px; 0 means the row's height. */
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** In px: left and right padding of the button, and the gap between icon and title. */
	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
}
