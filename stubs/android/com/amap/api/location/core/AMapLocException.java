// Stand-in for the old AMap location SDK's error holder; 0 means a valid fix.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    public int getErrorCode() {
        return 0;
    }
}
