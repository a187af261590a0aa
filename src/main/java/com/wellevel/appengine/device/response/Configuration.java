/*
 * Maps each configurations element to an object with no fields, so nothing inside it is kept after
 * parsing.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Root;

/**
 * One configurations entry of getDeviceAttributesWithValues. The SDK reads none of its content,
 * which the non-strict parser skips.
 */
@Root(name = "configurations")
public class Configuration extends WellevelResponse {

	private static final long serialVersionUID = -7713535161259580200L;

}
