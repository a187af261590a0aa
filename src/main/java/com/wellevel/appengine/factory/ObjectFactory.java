/*
 * Keeps one factory and, in it, one cached instance per API. The demo or cloud choice is made by
 * reading Wellevel's caching type only when an instance is first created, so an instance already
 * made keeps its kind even if the caching type changes. Every getter and the reset are
 * synchronized on the factory, so concurrent first calls share one instance instead of each making
 * their own.
 */
package com.wellevel.appengine.factory;

import com.wellevel.appengine.DatabaseCachingType;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.impl.AccountMgmt;
import com.wellevel.appengine.account.impl.AccountMgmtV2;
import com.wellevel.appengine.account.impl.demo.AccountMgmtDemo;
import com.wellevel.appengine.account.impl.demo.AccountMgmtV2Demo;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.alert.impl.AlertMgmt;
import com.wellevel.appengine.alert.impl.demo.AlertMgmtDemo;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.impl.DeviceMgmt;
import com.wellevel.appengine.device.impl.demo.DeviceMgmtDemo;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;
import com.wellevel.appengine.periodicupdate.impl.PeriodicUpdate;

/**
 * Hands out one instance of each SDK API implementation. While the database caching type is
 * DBCT_DEMO the demo implementations are handed out, otherwise the cloud ones. The instances are
 * made on first use and kept until resetObjectFactory, which Wellevel calls when the caching type
 * changes.
 */
public class ObjectFactory {

    /**
     * Made once by getInstance and never cleared; resetObjectFactory empties its fields instead of
     * replacing it.
     */
    private static ObjectFactory mObjectFactory;

    /**
     * Null until the matching getter runs, and null again after resetObjectFactory.
     */
    private IAccountMgmt mAccountMgmt;
    private IAccountMgmtV2 mAccountMgmtV2;
    private IAlertMgmt mAlertMgmt;
    private IDeviceMgmt mDeviceMgmt;
    private IPeriodicUpdate mPeriodicUpdate;

    private ObjectFactory() {
    }

    public static synchronized ObjectFactory getInstance() {
        if (mObjectFactory == null) {
            mObjectFactory = new ObjectFactory();
        }
        return mObjectFactory;
    }

    /**
     * The demo check runs only here, on creation; later calls return the cached object whatever
     * the caching type is now.
     */
    public synchronized IAccountMgmt getAccountMgmtInstance() {
        if (mAccountMgmt == null) {
            mAccountMgmt = isDemo() ? new AccountMgmtDemo() : new AccountMgmt();
        }
        return mAccountMgmt;
    }

    public synchronized IAccountMgmtV2 getAccountMgmtV2Instance() {
        if (mAccountMgmtV2 == null) {
            mAccountMgmtV2 = isDemo() ? new AccountMgmtV2Demo() : new AccountMgmtV2();
        }
        return mAccountMgmtV2;
    }

    public synchronized IAlertMgmt getAlertMgmtInstance() {
        if (mAlertMgmt == null) {
            mAlertMgmt = isDemo() ? new AlertMgmtDemo() : new AlertMgmt();
        }
        return mAlertMgmt;
    }

    public synchronized IDeviceMgmt getDeviceMgmtInstance() {
        if (mDeviceMgmt == null) {
            mDeviceMgmt = isDemo() ? new DeviceMgmtDemo() : new DeviceMgmt();
        }
        return mDeviceMgmt;
    }

    /**
     * Periodic updates have no demo implementation; they call the other APIs through this factory.
     */
    public synchronized IPeriodicUpdate getPeriodicUpdateInstance() {
        if (mPeriodicUpdate == null) {
            mPeriodicUpdate = new PeriodicUpdate();
        }
        return mPeriodicUpdate;
    }

    /**
     * Drops the instances made so far, so the next calls make them for the current caching type.
     */
    public synchronized void resetObjectFactory() {
        // mPeriodicUpdate is dropped as well, so the next call makes a new PeriodicUpdate.
        mAccountMgmt = null;
        mAccountMgmtV2 = null;
        mAlertMgmt = null;
        mDeviceMgmt = null;
        mPeriodicUpdate = null;
    }

    /**
     * Reads the caching type through Wellevel's singleton each time an instance is created.
     */
    private static boolean isDemo() {
        return Wellevel.getInstance().getDatabaseCachingType() == DatabaseCachingType.DBCT_DEMO;
    }
}
