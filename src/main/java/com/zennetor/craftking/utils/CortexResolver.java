/*
 * Reports a platform name; G.init treats any registered resolver as OUYA.
 */
package com.zennetor.craftking.utils;

public interface CortexResolver {
	public String getPlatform();
}
