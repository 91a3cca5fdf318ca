// Stand-in for the vendor face SDK: why SDK initialisation failed.
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

public enum InitializeFailReason {
    CAMERA_UNAVAILABLE,
    SDK_ERROR
}
