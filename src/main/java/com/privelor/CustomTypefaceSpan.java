package com.privelor;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its text with the given Typeface (for example a font loaded from
 * assets) instead of looking the family name up.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
	/**
	 * Used for both measuring and drawing, so the laid-out width matches the drawn text; setting
	 * only one would clip or misplace it.
	 */
	private final Typeface newType;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(newType);
	}
}
