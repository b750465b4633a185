// Stand-in for the Weibo SDK's WebpageObject: a web page card to share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
