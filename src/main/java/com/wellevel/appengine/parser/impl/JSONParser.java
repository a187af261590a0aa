package com.wellevel.appengine.parser.impl;

import com.wellevel.appengine.parser.IParser;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * This is a JSON parser that converts a String to an object.
 */
public class JSONParser implements IParser {

	@Override
	public Object read(Class<?> clz, String source) throws Exception {
		// A new ObjectMapper is built for each call, so reads share no mapper state.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(source, clz);
	}
}
