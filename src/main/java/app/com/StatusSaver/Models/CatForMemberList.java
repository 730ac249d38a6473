/*
 * Carries one category's id, display name, package name and the message to show when it has no
 * data, as four public strings that callers may read directly or through the accessors; nothing is
 * checked or normalized, so every getter returns exactly what was last assigned, null included.
 */
package app.com.StatusSaver.Models;

import java.io.Serializable;

public class CatForMemberList implements Serializable {

    public String cat_id, cat_name, cat_pkg_name, no_data_msg;


    public CatForMemberList() {
    }

    public CatForMemberList(String cat_id, String cat_name, String cat_pkg_name, String no_data_msg) {
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.cat_pkg_name = cat_pkg_name;
        this.no_data_msg = no_data_msg;
    }

    public String getNo_data_msg() {
        return no_data_msg;
    }

    public void setNo_data_msg(String no_data_msg) {
        this.no_data_msg = no_data_msg;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_pkg_name() {
        return cat_pkg_name;
    }

    public void setCat_pkg_name(String cat_pkg_name) {
        this.cat_pkg_name = cat_pkg_name;
    }
}
