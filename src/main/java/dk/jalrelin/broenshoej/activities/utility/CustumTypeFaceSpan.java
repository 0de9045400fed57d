package dk.jalrelin.broenshoej.activities.utility;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures with a given Typeface, such as one from the assets.
 */
public class CustumTypeFaceSpan extends TypefaceSpan
{
	private final Typeface newType;

	public CustumTypeFaceSpan(String family, Typeface type)
	{
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		applyCustomTypeFace(ds, newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint)
	{
		applyCustomTypeFace(paint, newType);
	}

	private static void applyCustomTypeFace(Paint paint, Typeface tf)
	{
		paint.setTypeface(tf);
	}
}
