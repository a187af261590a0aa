/*
 * Holds one device type as a name, a numeric id and an optional display name, and defines value
 * equality over all three fields while hashing on the name alone. getKey exposes the name as the
 * lookup key, so equal instances always share both key and hash.
 */
package com.wellevel.appengine.database;

public class DeviceTypesInfo {
    private String name;
    private Integer id;
    private String displayName;

    public DeviceTypesInfo(String name, Integer id, String displayName) {
        this.name = name;
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * Leaves displayName null; setDisplayName can fill it in later, which changes the result of
     * equals.
     */
    public DeviceTypesInfo (String name, Integer id) {

        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getKey() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {

        // Each field counts as matching when both sides are null or both are equal; a null on only
        // one side returns false at once, e.g. name "a" against a null name.
        if (!(obj instanceof DeviceTypesInfo))
            return false;

        DeviceTypesInfo info = (DeviceTypesInfo)obj;
        boolean result = true;
        if ((name != null) && (info.name != null))
            result &= (name.equals(info.name));
        else if (((name != null) && (info.name == null)) || ((name == null) && (info.name != null)))
            return false;
        if (result) {
            if ((id != null) && (info.id != null))
                result &= (id.equals(info.id));
            else if (((id != null) && (info.id == null)) || ((id == null) && (info.id != null)))
                return false;
        }
        if (result) {
            if ((displayName != null) && (info.displayName != null))
                result &= (displayName.equals(info.displayName));
            else if (((displayName != null) && (info.displayName == null)) || ((displayName == null) && (info.displayName != null)))
                return false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }
}
