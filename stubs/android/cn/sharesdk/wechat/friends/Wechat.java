// Stand-in for ShareSDK's WeChat platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }
    }
}
