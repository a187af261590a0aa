package com.wellevel.appengine.parser;

import com.wellevel.appengine.parser.impl.JSONParser;
import com.wellevel.appengine.parser.impl.XmlParser;

/**
 * A factory class used to obtain a parser.
 */
public class ParserFactory {

	/**
	 * Used to obtain a parser for the given type.
	 *
	 * @param parserType The {@link ParserType}
	 * of the parser to obtain.
	 *
	 * @return The parser.
	 */
	public static IParser getParser(ParserType parserType) {
		// Any type without a case yields null, so callers must check the result. A null parserType
		// throws NullPointerException at the switch.
		IParser parser = null;
		switch (parserType) {
		case PT_XML:
			parser = new XmlParser();
			break;
		case PT_JSON:
			parser = new JSONParser();
			break;
		default:
			break;
		}

		return parser;
	}
}
