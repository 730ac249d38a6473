/*
 * Holds one captured chat message row as strings: ids, group name, text, title, package, deleted
 * marker, time and group marker. Several getters normalize on read and write the normalized value
 * back, so those fields change the first time they are read; the others return the field as set.
 */
package app.com.StatusSaver.Models;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Utils.Common;

public class WAMsgPkg extends ImgPkg {


        public String msg_id, member_id, grp_name, msg_text, msg_title, msg_pkg_name, msg_date_time, msg_is_deleted, msg_is_grp;

    public WAMsgPkg() {
    }

    /**
     * In this parameter list msg_pkg_name comes before msg_title and msg_is_deleted before
     * msg_date_time, unlike the order of the field declarations.
     */
    public WAMsgPkg(String msg_id, String member_id, String grp_name, String msg_text, String msg_pkg_name, String msg_title, String msg_is_deleted, String msg_date_time, String msg_is_grp) {
            this.msg_id = msg_id;
            this.member_id = member_id;
            this.grp_name = grp_name;
            this.msg_text = msg_text;
            this.msg_title = msg_title;
            this.msg_is_deleted = msg_is_deleted;
            this.msg_date_time = msg_date_time;
            this.msg_pkg_name = msg_pkg_name;
            this.msg_is_grp = msg_is_grp;
        }

        /**
         * An empty name returns "" and leaves the field unchanged; otherwise the trimmed name is
         * stored back and returned, so "  Team " becomes "Team" in the field.
         */
        public String getGrp_name() {

        if (Common.isEmpty(grp_name))
            return "";
            else
            grp_name = grp_name.trim();
            return grp_name;
        }

        public void setGrp_name(String grp_name) {
            this.grp_name = grp_name;
        }

        public String getMsg_is_grp() {
            return msg_is_grp;
        }

        public void setMsg_is_grp(String msg_is_grp) {
            this.msg_is_grp = msg_is_grp;
        }

        public String getMsg_pkg_name() {
            return msg_pkg_name;
        }

        public void setMsg_pkg_name(String msg_pkg_name) {
            this.msg_pkg_name = msg_pkg_name;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getMember_id() {
        if (Common.isEmpty(member_id)) member_id = "";
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        /**
         * There is no empty check here, so a null msg_text throws NullPointerException.
         */
        public String getMsg_text() {
            return msg_text.trim();
        }

        public void setMsg_text(String msg_text) {
            this.msg_text = msg_text;
        }

        /**
         * An empty title is stored as "" first; the trimmed value is returned but not stored.
         */
        public String getMsg_title() {
        if (Common.isEmpty(msg_title)) msg_title = "";
            return msg_title.trim();
        }

        public void setMsg_title(String msg_title) {
            this.msg_title = msg_title;
        }

        /**
         * An empty marker is stored as "0", so later reads and direct field access see "0" from
         * then on.
         */
        public String getMsg_is_deleted() {
        if (Common.isEmpty(msg_is_deleted)) msg_is_deleted = "0";
            return msg_is_deleted;
        }

        public void setMsg_is_deleted(String msg_is_deleted) {
            this.msg_is_deleted = msg_is_deleted;
        }

        public String getMsg_date_time() {
            return msg_date_time;
        }

        public void setMsg_date_time(String msg_date_time) {
            this.msg_date_time = msg_date_time;
        }
    }
