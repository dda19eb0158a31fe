// Stand-in for the Yixin SDK's im.yixin.sdk.api.YXMessage.
package im.yixin.sdk.api;

/**
 * A Yixin message: title, description, thumbnail and the shared data.
 */
public class YXMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public YXImageMessageData messageData;
}
