// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a shared message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject obj) {
		mediaObject = obj;
	}
}
