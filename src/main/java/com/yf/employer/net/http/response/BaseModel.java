/*
 * Empty marker base that makes its subclasses Java-Serializable.
 */
package com.yf.employer.net.http.response;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
