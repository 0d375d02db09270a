/*
 * Carries an optional class name and resolves it with Class.forName, giving null when the name is
 * null or empty.
 */
package com.yf.employer.net.http.response;

import android.text.TextUtils;

public class BaseActionModel extends BaseModel {

    public String jumpClassName = null;

    public BaseActionModel() {

    }

    public Class<?> getJumpClass() throws ClassNotFoundException {
        if (jumpClassName != null && !TextUtils.isEmpty(jumpClassName)) {
            return Class.forName(jumpClassName);
        } else {
            return null;
        }
    }

}
