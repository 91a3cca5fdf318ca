// Stand-in for the vendor face SDK: the user being verified.
package com.zaltevio.face.utilities.datatype;

public class UserInfo {
    private final String userId;
    private final String idCardNumber;
    private final String name;
    private final AccessInfo accessInfo;

    public UserInfo(String userId, AccessInfo accessInfo) {
        this(userId, null, null, accessInfo);
    }

    public UserInfo(String userId, String idCardNumber, String name, AccessInfo accessInfo) {
        this.userId = userId;
        this.idCardNumber = idCardNumber;
        this.name = name;
        this.accessInfo = accessInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getName() {
        return name;
    }

    public AccessInfo getAccessInfo() {
        return accessInfo;
    }
}
