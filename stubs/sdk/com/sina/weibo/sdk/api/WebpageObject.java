// Stand-in for the Weibo SDK (not served by any registry here).
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String title;
    public String description;
    public String defaultText;
    public String actionUrl;
    public byte[] thumbData;
}
