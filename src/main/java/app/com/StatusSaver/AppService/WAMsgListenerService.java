package app.com.StatusSaver.AppService;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Database.DatabaseHelper;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;

import java.util.List;

/**
 * Notification listener behind "View Deleted Messages": every message notification of an app
 * chosen in AppListSelectionActivity ("selected_pkg_names", "##pkg##" markers) is stored through
 * DatabaseHelper.insertMsg. When WhatsApp replaces a message with its deleted notice, the stored
 * message is flagged through DatabaseHelper.updateDeletedMsg. Nothing is recorded while the
 * switch "restore_service_enable" is "0".
 */
public class WAMsgListenerService extends NotificationListenerService {

    public static final String MSG_DELETED = "This message was deleted";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            SharedPreferenceManagerFile sharedPreference = SharedPreferenceManagerFile.getInstance(this);
            if ("0".equals(sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.RESTORE_SERVICE_ENABLE)))
                return;
            String selectedPkgNames = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.SELECTED_PKG_NAMES);
            if (Common.isEmpty(selectedPkgNames) || !selectedPkgNames.contains("##" + sbn.getPackageName() + "##"))
                return;

            WAMsgPkg msgPkg = getMsgPkg(sbn);
            if (msgPkg == null)
                return;

            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            if (msgPkg.getMsg_text().contains(MSG_DELETED)) {
                msgPkg.setMsg_is_deleted("1");
                databaseHelper.updateDeletedMsg(this, msgPkg);
            } else {
                databaseHelper.insertMsg(this, msgPkg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One message of a chat notification: title "Alice", text "hi" is a single chat with Alice;
     * title "Family: Alice" (or a MessagingStyle group conversation "Family" whose last message is
     * Alice's) is Alice in the group Family. WhatsApp's " (2 messages)" counters are dropped so a
     * chat keeps one name. Summaries, ongoing notifications and ones without title or text give null.
     */
    private WAMsgPkg getMsgPkg(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification == null || sbn.isOngoing() || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0)
            return null;
        Bundle extras = notification.extras;
        String title = toString(extras.getCharSequence(Notification.EXTRA_TITLE));
        String text = toString(extras.getCharSequence(Notification.EXTRA_TEXT));
        String grpName = "";

        NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification);
        if (style != null && style.isGroupConversation() && !Common.isEmpty(toString(style.getConversationTitle()))) {
            grpName = toString(style.getConversationTitle());
            List<NotificationCompat.MessagingStyle.Message> messages = style.getMessages();
            if (messages.size() > 0) {
                NotificationCompat.MessagingStyle.Message message = messages.get(messages.size() - 1);
                Person person = message.getPerson() != null ? message.getPerson() : style.getUser();
                title = toString(person.getName());
                text = toString(message.getText());
            } else if (title.startsWith(grpName + ": ")) {
                title = title.substring(grpName.length() + 2);
            }
        } else if (title.contains(": ")) {
            grpName = title.substring(0, title.indexOf(": "));
            title = title.substring(title.indexOf(": ") + 2);
        }
        grpName = grpName.replaceAll(" \\(\\d+ messages\\)", "").trim();
        title = title.replaceAll(" \\(\\d+ messages\\)", "").trim();
        if (Common.isEmpty(title) || Common.isEmpty(text.trim()))
            return null;

        WAMsgPkg msgPkg = new WAMsgPkg();
        msgPkg.setGrp_name(grpName);
        msgPkg.setMsg_is_grp(Common.isEmpty(grpName) ? "0" : "1");
        msgPkg.setMsg_title(title);
        msgPkg.setMsg_text(text);
        msgPkg.setMsg_pkg_name(sbn.getPackageName());
        msgPkg.setMsg_date_time(String.valueOf(sbn.getPostTime()));
        msgPkg.setMsg_is_deleted("0");
        Log.i("WAMsgListenerService", "Message : " + grpName + " : " + title + " : " + text);
        return msgPkg;
    }

    private static String toString(CharSequence charSequence) {
        return charSequence == null ? "" : charSequence.toString();
    }
}
