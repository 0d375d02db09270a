// Stand-in for ShareSDK's Platform: share() records the parameters instead of posting them.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Platform {
    private final String name;
    private final List<ShareParams> shared = new ArrayList<ShareParams>();

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams sp) {
        // Keeps this same params object, not a copy, in the live list that getShared returns.
        shared.add(sp);
    }

    /** What this platform was asked to share, oldest first. */
    public List<ShareParams> getShared() {
        return shared;
    }

    public static class ShareParams {
        protected final Map<String, String> values = new HashMap<String, String>();

        public String get(String key) {
            return values.get(key);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
