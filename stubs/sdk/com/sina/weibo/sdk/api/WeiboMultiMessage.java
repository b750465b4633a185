// Stand-in for the Weibo SDK's WeiboMultiMessage: one share made of a card and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
    public ImageObject imageObject;
}
