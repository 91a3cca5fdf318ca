// Stand-in for the vendor face SDK: receives the ID-card photo and the face found on it.
package com.zaltevio.face.databaseimagesdk.fanpaizhao;

import com.zaltevio.face.utilities.algorithms.DetectedRect;

public interface OnDatabaseImageCapturedEventListener {
    /** imageBytes is a JPEG; area is null when no face was found. */
    void OnDatabaseImageCaptured(byte[] imageBytes, DetectedRect area);
}
