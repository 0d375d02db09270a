/*
 * Common serializable root for the model classes below; it adds no state of its own.
 */
package com.yf.employer.models;

import java.io.Serializable;

public class BaseModel implements Serializable
{
	public BaseModel() {
		super();
	}
}
