// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage.
package com.tencent.mm.sdk.openapi;

/**
 * A WeChat message: title, description, thumbnail and the shared object.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The shared object of a message: a picture or a web page.
     */
    public interface IMediaObject {
    }
}
