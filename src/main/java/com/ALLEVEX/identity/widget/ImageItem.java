package com.ALLEVEX.identity.widget;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One picture of an album. Items travel between screens inside Intents and are compared by path.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The pictures chosen for the feedback, at most 4; kept while the picker and feedback screens change. */
	public static ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();

	public String imagePath;
	public String thumbnailPath;

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageItem && String.valueOf(imagePath).equals(String.valueOf(((ImageItem) o).imagePath));
	}

	@Override
	public int hashCode() {
		return String.valueOf(imagePath).hashCode();
	}
}
