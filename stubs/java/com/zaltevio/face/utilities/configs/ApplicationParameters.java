// Stand-in for the vendor face SDK: process-wide SDK settings.
package com.zaltevio.face.utilities.configs;

public class ApplicationParameters {
    public static boolean SAVE_IMAGE = false;
    public static boolean SHOW_DEBUG_TEXT = false;
    public static boolean FACE_IMAGE_SHOULD_FLIP = false;
    public static int VERIFY_TYPE = 3;
    public static int FACE_IMAGE_CROP_WIDTH = 480;
    public static int FACE_IMAGE_CROP_HEIGHT = 640;
    public static int PRE_ROTATION_DEGREE = 0;
    public static float FACE_CROP_WIDTH_PERCENT = 0.9f;
    public static float FACE_VERTICAL_TOP_PERCENT = 0.0f;
}
