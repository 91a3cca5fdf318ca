// Stand-in for Fresco's ImageFormat (relocated to package imageformat): the image formats the pipeline tells apart.
package imageformat;

public enum ImageFormat {
    WEBP_SIMPLE,
    WEBP_LOSSLESS,
    WEBP_EXTENDED,
    WEBP_EXTENDED_WITH_ALPHA,
    WEBP_ANIMATED,
    JPEG,
    PNG,
    GIF,
    BMP,
    UNKNOWN
}
