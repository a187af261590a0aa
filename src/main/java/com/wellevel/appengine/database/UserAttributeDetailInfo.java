/*
 * Describes one user attribute by its name and an optional display name, with equals comparing
 * both fields and treating two nulls as equal.
 */
package com.wellevel.appengine.database;

public class UserAttributeDetailInfo {
    private String name;
    private String displayName;

    /**
     * displayName stays null until setDisplayName is called.
     */
    public UserAttributeDetailInfo(String name) {
        this.name = name;
    }

    public UserAttributeDetailInfo(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Because displayName is part of equals, setting it changes which instances this one matches.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof UserAttributeDetailInfo))
            return false;

        UserAttributeDetailInfo info = (UserAttributeDetailInfo)obj;
        boolean result = true;
        // A null on exactly one side returns false; e.g. name "age" with a null displayName equals
        // another "age" with a null displayName, but not one whose displayName is "Age".
        if ((name != null) && (info.name != null))
            result &= (name.equals(info.name));
        else if (((name != null) && (info.name == null)) || ((name == null) && (info.name != null)))
            return false;
        if (result) {
            if ((displayName != null) && (info.displayName != null))
                result &= (displayName.equals(info.displayName));
            else if (((displayName != null) && (info.displayName == null)) || ((displayName == null) && (info.displayName != null)))
                return false;
        }
        return result;
    }
}
