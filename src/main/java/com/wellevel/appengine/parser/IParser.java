/*
 * Lets callers parse XML or JSON responses through one read signature.
 */
package com.wellevel.appengine.parser;

/**
 * Converts a response text into an object of the given class.
 */
public interface IParser {

    Object read(Class<?> clz, String source) throws Exception;
}
