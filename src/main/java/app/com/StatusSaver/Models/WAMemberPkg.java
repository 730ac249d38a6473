/*
 * Holds one chat member row as strings: ids, title, group name, latest text, package, time and
 * group marker. The title and group-name getters trim on read without storing the result, while
 * the latest-text getter first swaps an empty value for "" and keeps it.
 */
package app.com.StatusSaver.Models;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Utils.Common;

public class WAMemberPkg extends ImgPkg {


        public String member_id, member_title, grp_name, pkg_name, member_latest_text, member_date_time, member_is_grp;

    public WAMemberPkg() {
    }

    /**
     * Parameter order differs from field order: grp_name comes second and member_title third, so
     * positional calls must follow this signature.
     */
    public WAMemberPkg(String member_id, String grp_name, String member_title, String member_latest_text, String pkg_name, String member_date_time, String member_is_grp) {
            this.member_id = member_id;
            this.member_title = member_title;
            this.grp_name = grp_name;
            this.pkg_name = pkg_name;
            this.member_latest_text = member_latest_text;
            this.member_date_time = member_date_time;
            this.member_is_grp = member_is_grp;
        }

        /**
         * Throws NullPointerException if grp_name was never set; the trimmed copy is returned but
         * the field is not updated.
         */
        public String getGrp_name() {
            return grp_name.trim();
        }

        public void setGrp_name(String grp_name) {
            this.grp_name = grp_name;
        }

        /**
         * When Common.isEmpty reports the text empty, "" is stored first, so the trim below works
         * on "".
         */
        public String getMember_latest_text() {

        if (Common.isEmpty(member_latest_text)) member_latest_text = "";
            return member_latest_text.trim();
        }

        public void setMember_latest_text(String member_latest_text) {
            this.member_latest_text = member_latest_text;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getMember_title() {
            return member_title.trim();
        }

        public void setMember_title(String member_title) {
            this.member_title = member_title;
        }

        public String getPkg_name() {
            return pkg_name;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public String getMember_date_time() {
            return member_date_time;
        }

        public void setMember_date_time(String member_date_time) {
            this.member_date_time = member_date_time;
        }

        /**
         * Returns the stored string, not a boolean, despite the is- prefix.
         */
        public String isMember_is_grp() {
            return member_is_grp;
        }

        public void setMember_is_grp(String member_is_grp) {
            this.member_is_grp = member_is_grp;
        }
    }
