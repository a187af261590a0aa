/*
 * Base for managers that keeps a Vector of UI listeners. Register ignores null or already-present
 * listeners and unregister ignores null or absent ones, each returning true only when the list
 * changed.
 */
package com.telletia.it500v2.framework.manager;

import java.util.List;
import java.util.Vector;

public class BaseManager
{
    private static final String TAG = BaseManager.class.getName();

    private Vector<UIRequestListener> mUIListeners = null;

    protected BaseManager()
    {
        mUIListeners = new Vector<>();
    }

    /**
     * Returns the live list, not a copy.
     */
    protected List<UIRequestListener> getRegisteredUIListeners()
    {
        return mUIListeners;
    }

    public boolean registerUIListener(UIRequestListener listener)
    {
        return !(listener == null || mUIListeners.contains(listener)) && mUIListeners.add(listener);
    }

    public boolean unregisterUIListener(UIRequestListener listener)
    {
        return !(listener == null || !mUIListeners.contains(listener)) && mUIListeners.remove(listener);
    }

    public interface UIRequestListener { }
}
