/*
 * Shared supertype that lets any response travel through Java serialization, with an explicit
 * serialVersionUID.
 */
package com.wellevel.appengine;

import java.io.Serializable;

/**
 * Base class of every response that the SDK hands to its callbacks. It carries no state, so the
 * subclasses alone decide what the XML and JSON parsers bind.
 */
public class WellevelResponse implements Serializable {

    private static final long serialVersionUID = 4412930521437754610L;

    public WellevelResponse() {
    }
}
