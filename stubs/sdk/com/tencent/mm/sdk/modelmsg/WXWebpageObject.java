// Stand-in for the WeChat SDK's web page object: the link a share opens.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
