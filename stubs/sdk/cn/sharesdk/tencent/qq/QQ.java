// Stand-in for a share SDK sign-in platform's name (not available here).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
