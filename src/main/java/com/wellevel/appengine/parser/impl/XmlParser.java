package com.wellevel.appengine.parser.impl;

import com.wellevel.appengine.parser.IParser;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This is a XML parser that converts a String to an object.
 */
public class XmlParser implements IParser  {

    @Override
    public Object read(Class<?> clz, String source) throws Exception {
        Serializer ser = new Persister();
        // Passing false turns off strict mode, so XML elements and attributes with no matching
        // field are ignored.
        return ser.read(clz, source, false);
    }
    
}
