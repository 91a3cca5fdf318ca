// Stand-in for the vendor face SDK: looks up a resource id in the app's R class by name.
package com.zaltevio.face.utilities.utils;

public class ResourceGetter {

    /** Returns R.type.name of package pkg, or 0 when there is no such resource. */
    public static int getResourceIdByName(String pkg, String type, String name) {
        try {
            return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
