/*
 * Serializable model holding a class name as text; getJumpClass resolves it through reflection and
 * gives null when the name is null or empty.
 */
package com.yf.employer.models;

import android.text.TextUtils;

public class BaseActionModel extends BaseModel
{
	public String jumpClassName;
	
	public Class<?> getJumpClass() throws ClassNotFoundException {
		if (jumpClassName != null && !TextUtils.isEmpty(jumpClassName)) {
			return Class.forName(jumpClassName);
		}
		
		return null;
	}
}
