/*
 * Holds app-wide static state: the logged-in user, two directory-backed file caches and a shared
 * date format. A FileCache does nothing useful until init gives it a directory. After that,
 * getBitmap decodes the file named by a key and putBitmap writes one. Both use the key as a plain
 * file name inside that directory, so the same key always reaches the same file.
 */
package com.yf.employer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 全局常量与缓存
 */
public class AllConsts {

    /**
     * 当前登录用户，登录或恢复会话时填写
     */
    public static UserInfo userInfo = new UserInfo();

    /**
     * 文件缓存
     */
    public static class cache {
        /**
         * 临时文件（图片）缓存
         */
        public static final FileCache onceCache = new FileCache();
        /**
         * 数据缓存
         */
        public static final FileCache cacheData = new FileCache();
    }

    /**
     * 一个目录下按key存放的文件缓存
     */
    public static class FileCache {
        /**
         * Null until init succeeds; while it is null, getBitmap throws and putBitmap silently does
         * nothing.
         */
        File dir;

        public void init(File dir) throws IOException {
            // An existing directory is accepted as is; otherwise mkdirs must create it, or init
            // throws and dir keeps its previous value.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            this.dir = dir;
        }

        /**
         * 没有缓存时返回null
         */
        public Bitmap getBitmap(String key) throws IOException {
            if (dir == null) {
                throw new IOException("cache is not initialised");
            }
            File file = new File(dir, key);
            // A missing key gives null without touching the decoder; a file that exists but cannot
            // be decoded also ends as null from decodeFile.
            return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }

        public void putBitmap(String key, Bitmap bm, Bitmap.CompressFormat fmt) {
            if (dir == null) {
                return;
            }
            try {
                OutputStream out = new FileOutputStream(new File(dir, key));
                try {
                    // Quality 100 is the highest for lossy formats, and PNG ignores it.
                    // FileOutputStream replaces any file already stored under the same key.
                    bm.compress(fmt, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // A failed write is only logged, and callers get no signal.
                e.printStackTrace();
            }
        }
    }

    /**
     * The pattern is formatted with the device's default locale and time zone.
     */
    public static class DataFormats {
        /**
         * 列表刷新时间格式
         */
        public static final DateFormat dateFormatRefresh = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }
}
