/*
 * A Gallery with only the XML inflation constructor; it adds no behaviour of its own.
 */
package com.brivovel.education.Class.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The album's image gallery.
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
