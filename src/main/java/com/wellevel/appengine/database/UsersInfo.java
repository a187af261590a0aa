/*
 * Holds one user as an id, a name and an application id, using the id alone as the key returned by
 * getKey. equals compares all three fields, matching two nulls and rejecting a null on only one
 * side.
 */
package com.wellevel.appengine.database;

public class UsersInfo {
    private Integer id;
    private String name;
    private Integer appId;

    public UsersInfo(Integer id, String name, Integer appId) {
        this.id = id;
        this.name = name;
        this.appId = appId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getAppId() {
        return appId;
    }

    /**
     * Returns the boxed id itself, so the key is null when the id is.
     */
    public Integer getKey() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof UsersInfo))
            return false;

        UsersInfo info = (UsersInfo)obj;
        boolean result = true;
        // Comparison stops at the first differing field, e.g. ids 5 and 5 with names "x" and "y"
        // give false without reading appId.
        if ((id != null) && (info.id != null))
            result &= (id.equals(info.id));
        else if (((id != null) && (info.id == null)) || ((id == null) && (info.id != null)))
            return false;
        if (result) {
            if ((name != null) && (info.name != null))
                result &= (name.equals(info.name));
            else if (((name != null) && (info.name == null)) || ((name == null) && (info.name != null)))
                return false;
        }
        if (result) {
            if ((appId != null) && (info.appId != null))
                result &= (appId.equals(info.appId));
            else if (((appId != null) && (info.appId == null)) || ((appId == null) && (info.appId != null)))
                return false;
        }
        return result;
    }
}
