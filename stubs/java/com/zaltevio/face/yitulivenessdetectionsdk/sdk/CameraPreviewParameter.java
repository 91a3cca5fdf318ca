// Stand-in for the vendor face SDK: camera preview settings (defaults only).
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

public class CameraPreviewParameter {
    public CameraPreviewParameter() {
    }
}
