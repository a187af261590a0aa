/*
 * Holds one device row as an id, an owning user id, a type name, a name and an optional state.
 * equals compares all five fields with null treated as a value of its own, while hashCode uses
 * only the id; DevicesDetailInfo instances pass the instanceof check and are compared on the same
 * fields.
 */
package com.wellevel.appengine.database;

public class DevicesInfo{
    private Integer id;
    private Integer userId;
    private String typeName;
    private String name;
    private Integer state;

    public DevicesInfo(Integer id, Integer userId, String typeName, String name, Integer state) {
        this.id = id;
        this.userId = userId;
        this.typeName = typeName;
        this.name = name;
        this.state = state;
    }

    /**
     * Leaves state null, so such an instance equals another only if that one also has no state.
     */
    public DevicesInfo(Integer id, Integer userId, String typeName, String name) {
        this.id = id;
        this.userId = userId;
        this.typeName = typeName;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }

    public Integer getState() {
        return state;
    }

    /**
     * state takes part in equals but not in hashCode, so changing it alters equality without
     * moving the object's hash.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    @Override
    public int hashCode() {
        // Auto-unboxes the Integer id, so id must be non-null whenever the object is hashed, or a
        // NullPointerException is thrown.
        return id;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof DevicesInfo))
            return false;

        DevicesInfo info = (DevicesInfo)obj;
        boolean result = true;
        // Fields are checked in declaration order and the first mismatch ends the comparison; e.g.
        // ids 3 and 3 with user ids 1 and 2 yield false before typeName is read.
        if ((id != null) && (info.id != null))
            result &= (id.equals(info.id));
        else if (((id != null) && (info.id == null)) || ((id == null) && (info.id != null)))
            return false;
        if (result) {
            if ((userId != null) && (info.userId != null))
                result &= (userId.equals(info.userId));
            else if (((userId != null) && (info.userId == null)) || ((userId == null) && (info.userId != null)))
                return false;
        }
        if (result) {
            if ((typeName != null) && (info.typeName != null))
                result &= (typeName.equals(info.typeName));
            else if (((typeName != null) && (info.typeName == null)) || ((typeName == null) && (info.typeName != null)))
                return false;
        }
        if (result) {
            if ((name != null) && (info.name != null))
                result &= (name.equals(info.name));
            else if (((name != null) && (info.name == null)) || ((name == null) && (info.name != null)))
                return false;
        }
        if (result) {
            if ((state != null) && (info.state != null))
                result &= (state.equals(info.state));
            else if (((state != null) && (info.state == null)) || ((state == null) && (info.state != null)))
                return false;
        }
        return result;
    }
}
