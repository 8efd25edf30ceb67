/*
 * Serializable base type with a fixed serial version and no fields.
 */
package com.zaldarix.model;

import java.io.Serializable;

public class BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;

}
