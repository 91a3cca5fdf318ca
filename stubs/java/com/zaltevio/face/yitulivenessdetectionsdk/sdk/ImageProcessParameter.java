// Stand-in for the vendor face SDK: face image crop and rotation settings.
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

public class ImageProcessParameter {
    private final boolean flip;
    private final float cropWidthPercent;
    private final float verticalTopPercent;
    private final int rotationDegree;

    public ImageProcessParameter(boolean flip, float cropWidthPercent, float verticalTopPercent, int rotationDegree) {
        this.flip = flip;
        this.cropWidthPercent = cropWidthPercent;
        this.verticalTopPercent = verticalTopPercent;
        this.rotationDegree = rotationDegree;
    }

    public boolean isFlip() {
        return flip;
    }

    public float getCropWidthPercent() {
        return cropWidthPercent;
    }

    public float getVerticalTopPercent() {
        return verticalTopPercent;
    }

    public int getRotationDegree() {
        return rotationDegree;
    }
}
