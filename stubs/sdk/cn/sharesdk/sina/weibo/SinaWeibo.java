// Stand-in for a share SDK sign-in platform's name (not available here).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
