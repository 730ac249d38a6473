/*
 * Holds the data for one selectable item: an id, a display name, a drawable resource id, the class
 * to open when the item is chosen, an exclusive flag and an untyped extra value. Every value is
 * set by the single constructor. The id and the exclusive flag have no setters, so they stay fixed
 * for the life of the object.
 */
package app.com.StatusSaver.AppManagers.ApiCommunications.WebServices;

import app.com.StatusSaver.Models.IModel;

import java.io.Serializable;

public class MainItemPkg implements IModel, Serializable {
    private int itemId;
    private int drawable;
    private String itemName;
    /**
     * Stored as a raw Class and returned as is; nothing here checks what kind of class it is.
     */
    private Class redirectClassName;
    private Object extra;
    private boolean isExclusive = false;

    public MainItemPkg(int itemId, String itemName, int drawable, Class redirectClassName, boolean isExclusive, Object extra) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.drawable = drawable;
        this.redirectClassName = redirectClassName;
        this.isExclusive = isExclusive;
        this.extra = extra;
    }

    public int getItemId() {
        return itemId;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isExclusive() {
        return isExclusive;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public Class getRedirectClassName() {
        return redirectClassName;
    }

    public void setRedirectClassName(Class redirectClassName) {
        this.redirectClassName = redirectClassName;
    }
}
