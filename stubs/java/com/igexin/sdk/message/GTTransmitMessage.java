// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk.message): a pass-through push message.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String taskId;
    private final String messageId;
    private final String clientId;
    private final String pkgName;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String clientId, String pkgName,
            byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.clientId = clientId;
        this.pkgName = pkgName;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    /** The message bytes as the push server sent them (the app's messages are UTF-8 JSON text). */
    public byte[] getPayload() {
        return payload;
    }
}
