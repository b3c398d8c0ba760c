// Stand-in for a share SDK sign-in platform's name (not available here).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
