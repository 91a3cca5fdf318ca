// Stand-in for the vendor face SDK: the app's access id and key for the face service.
package com.zaltevio.face.utilities.datatype;

public class AccessInfo {
    private final String accessId;
    private final String accessKey;

    public AccessInfo(String accessId, String accessKey) {
        this.accessId = accessId;
        this.accessKey = accessKey;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
