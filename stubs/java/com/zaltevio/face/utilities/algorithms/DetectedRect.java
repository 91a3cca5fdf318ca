// Stand-in for the vendor face SDK: a detected face rectangle.
package com.zaltevio.face.utilities.algorithms;

import android.graphics.Rect;

public class DetectedRect {
    public Rect rect;

    public DetectedRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public String toString() {
        return "DetectedRect{" + rect + "}";
    }
}
