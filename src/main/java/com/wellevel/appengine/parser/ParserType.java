/*
 * Names the two response text formats, XML and JSON, by parser.
 */
package com.wellevel.appengine.parser;

/**
 * The parsers that ParserFactory provides.
 */
public enum ParserType {
    PT_XML,
    PT_JSON
}
