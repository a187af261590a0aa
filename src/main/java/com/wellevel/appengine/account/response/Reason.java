/*
 * Extracts only the fault reason text from a SOAP envelope; it is neither a WellevelResponse nor
 * Serializable.
 */
package com.wellevel.appengine.account.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The reason text of a SOAP 1.2 fault, read from the whole envelope
 * (Envelope/Body/Fault/Reason/Text). Namespace prefixes are ignored.
 */
@Root(name = "Envelope")
public class Reason {

    /**
     * Optional, so an envelope without a fault reason gives a null text instead of a parse error.
     */
    @Path("Body/Fault/Reason")
    @Element(name = "Text", required = false)
    protected String text;

    public String getText() {
        return text;
    }
}
