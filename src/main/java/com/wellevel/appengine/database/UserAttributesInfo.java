/*
 * Holds one attribute value for one user, identified by user id and attribute name. getKey joins
 * those two into a comma-separated string, while equals also requires the value to match, so two
 * entries can share a key yet be unequal.
 */
package com.wellevel.appengine.database;

public class UserAttributesInfo {
    private Integer userId;
    private String name;
    private String value;

    /**
     * Leaves value null until setValue is called.
     */
    public UserAttributesInfo(Integer userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public UserAttributesInfo(Integer userId, String name, String value) {
        this.userId = userId;
        this.name = name;
        this.value = value;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * String concatenation turns the pair into one key, e.g. userId 7 and name "age" give "7,age";
     * a null field is rendered as the text null, e.g. "null,age".
     */
    public String getKey() {
        return userId + "," +name;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof UserAttributesInfo))
            return false;

        UserAttributesInfo info = (UserAttributesInfo)obj;
        boolean result = true;
        if ((userId != null) && (info.userId != null))
            result &= (userId.equals(info.userId));
        else if (((userId != null) && (info.userId == null)) || ((userId == null) && (info.userId != null)))
            return false;
        if (result) {
            if ((name != null) && (info.name != null))
                result &= (name.equals(info.name));
            else if (((name != null) && (info.name == null)) || ((name == null) && (info.name != null)))
                return false;
        }
        if (result) {
            // value is compared last and only after userId and name have matched.
            if ((value != null) && (info.value != null))
                result &= (value.equals(info.value));
            else if (((value != null) && (info.value == null)) || ((value == null) && (info.value != null)))
                return false;
        }
        return result;
    }
}
