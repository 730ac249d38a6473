/*
 * Stores captured chat messages in SQLite as two tables: conversations ("members"), identified by
 * package, group flag and either group name or title, and messages that point at a conversation's
 * row id. insertMsg first upserts the conversation through insertMember and then adds the message
 * unless that conversation's newest stored message has the same text. updateDeletedMsg finds a
 * conversation's newest message, marks it deleted, moves the conversation's time forward and then
 * raises a notification through displayDeleteMsgAlert. Every public read and insert holds one
 * static lock shared by all instances, and opens and closes the database inside it.
 */
package app.com.StatusSaver.Database;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Models.WAMemberPkg;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.Ui.DeepLinkActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.gcm.MyFirebaseMessagingService;

import app.com.myapp.R;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Message rows keep the conversation id as TEXT, while the conversation table's id is an
     * INTEGER primary key, so lookups compare against the id's decimal string; dates are stored as
     * TEXT too.
     */
    private String CREATE_TABLE_MSG = "CREATE TABLE IF NOT EXISTS "
            + TABLE_MSG + "(" + KEY_MSG_ID + " INTEGER PRIMARY KEY,"
            + KEY_MEMBER_ID + " TEXT," + KEY_MSG_TEXT + " TEXT,"
            + KEY_MSG_TITLE + " TEXT,"
            + KEY_MSG_PKG + " TEXT," + KEY_MSG_IS_DELETED + " TEXT,"
            + KEY_MSG_DATE_TIME + " TEXT)";
    /**
     * There is no unique constraint on name or package; uniqueness of a conversation comes only
     * from the lookup in getAvailableMemberByName done before each insert.
     */
    private String CREATE_TABLE_GRP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_GRP + "(" + KEY_MEMBER_ID + " INTEGER PRIMARY KEY,"
            + KEY_MEMBER_TITLE + " TEXT," + KEY_MEMBER_GRP_NAME + " TEXT,"
            + KEY_MEMBER_LATEST_TEXT + " TEXT,"
            + KEY_MEMBER_MSG_PKG + " TEXT," + KEY_MEMBER_IS_GRP + " TEXT,"
            + KEY_MEMBER_DATE_TIME + " TEXT)";
    private static final String TAG = "DBHelper::";
    public static final String DATABASE_NAME = "db_wa_msg";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_MSG = "tbl_msg";
    private static final String TABLE_GRP = "tbl_group";

    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_MSG_TITLE = "msg_title";
    public static final String KEY_MSG_TEXT = "msg_text";
    public static final String KEY_MSG_PKG = "msg_pkg";
    public static final String KEY_MSG_IS_DELETED = "is_deleted";
    public static final String KEY_MSG_DATE_TIME = "msg_date_time";


    public static final String KEY_MEMBER_TITLE = "member_title";
    public static final String KEY_MEMBER_GRP_NAME = "grp_name";
    public static final String KEY_MEMBER_MSG_PKG = "pkg_name";
    public static final String KEY_MEMBER_LATEST_TEXT = "member_latest_txt";
    public static final String KEY_MEMBER_IS_GRP = "member_is_grp";
    public static final String KEY_MEMBER_DATE_TIME = "member_date_time";

    Context context;
    /**
     * Static so every DatabaseHelper instance, not just one, serialises its database work on the
     * same monitor.
     */
    private static final Object dbLock = new Object();


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_MSG);
        db.execSQL(CREATE_TABLE_GRP);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    /**
     * Returns every conversation stored for the main WhatsApp package, or an empty list when none
     * match.
     */
    public ArrayList<WAMemberPkg> getMemberList() {
        Log.i("DataBaseHelper", "DataBaseHelper ::::::: getTrackFromId");
        synchronized (dbLock) {
            ArrayList<WAMemberPkg> alMemList = new ArrayList<WAMemberPkg>();
            // The package constant is concatenated into the SQL text instead of being bound as an
            // argument.
            String select_query = "SELECT  * FROM " + TABLE_GRP
                    + " where " + KEY_MEMBER_MSG_PKG + " = '" + AppWatcherService.PKG_WHATS_APP + "'";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(select_query, null);

            // Move to first row
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        WAMemberPkg mWAMemberPkg = convertMemberPkgFromCursor(cursor);
                        alMemList.add(mWAMemberPkg);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
            return alMemList;
        }
    }

    /**
     * Counts conversation rows of all packages by loading them all; an empty table yields 0.
     */
    public int getMembersCount() {
        synchronized (dbLock) {
            ArrayList<WAMemberPkg> alMemList = new ArrayList<WAMemberPkg>();
            int msgCount = 0;
            String select_query = "SELECT  * FROM " + TABLE_GRP;
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(select_query, null);

            // Move to first row
            if (cursor.getCount() > 0) {
                msgCount = cursor.getCount();
            }
            cursor.close();
            db.close();
            return msgCount;
        }
    }

    /**
     * An exact package name selects that package's conversations through a bound argument; the
     * value "all", in any letter case, instead selects every package other than the two WhatsApp
     * constants.
     */
    public ArrayList<WAMemberPkg> getMemberList(String pkg) {
        Log.i("DataBaseHelper", "DataBaseHelper ::::::: getTrackFromId");
        synchronized (dbLock) {
            ArrayList<WAMemberPkg> alMemList = new ArrayList<WAMemberPkg>();
            String select_query = "SELECT  * FROM " + TABLE_GRP
                    + " where " + KEY_MEMBER_MSG_PKG + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(pkg)};
            // For example pkg "ALL" takes this branch, and the bound arguments are dropped because
            // the replacement query has no placeholders.
            if (pkg.equalsIgnoreCase("all")) {
                // Every package except the two WhatsApp variants
                select_query = "SELECT  * FROM " + TABLE_GRP
                        + " where " + KEY_MEMBER_MSG_PKG + " != '" + AppWatcherService.PKG_WHATS_APP + "' " +
                        "and " + KEY_MEMBER_MSG_PKG + " != '" + AppWatcherService.PKG_WHATS_BUSINESS_APP + "'";
                selectionArgs = null;
            }
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(select_query, selectionArgs);

            // Move to first row
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        WAMemberPkg mWAMemberPkg = convertMemberPkgFromCursor(cursor);
                        alMemList.add(mWAMemberPkg);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
            return alMemList;
        }
    }

    /**
     * Upserts one conversation and returns the record whose member id callers use to link
     * messages.
     */
    public WAMemberPkg insertMember(Context context, final WAMemberPkg memberPkg) {
        final WAMemberPkg rWaMemberPkg;
        // Re-entrant: insertMsg already holds dbLock when it calls here, and Java monitors allow
        // the same thread to enter again.
        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            WAMemberPkg availableMemberByName = getAvailableMemberByName(db, memberPkg);
            if (availableMemberByName != null) {
                // Only a changed latest text rewrites the latest text and date; the same text
                // repeated leaves the row untouched.
                if (!availableMemberByName.getMember_latest_text().equals(memberPkg.getMember_latest_text())) {
                    ContentValues args = new ContentValues();
                    args.put(KEY_MEMBER_LATEST_TEXT, memberPkg.getMember_latest_text());
                    args.put(KEY_MEMBER_DATE_TIME, memberPkg.getMember_date_time());
                    int update = db.update(TABLE_GRP, args, KEY_MEMBER_ID + " = ?", new String[]{availableMemberByName.getMember_id()});
                    Log.i("Last Message Updated", "Last Message Updated : " + update);
                }
                // Returns the record as read before the update, so its id is current but its
                // latest text and date may be the old values.
                return availableMemberByName;
            } else {
                ContentValues values = new ContentValues();
                values.put(KEY_MEMBER_TITLE, memberPkg.getMember_title());
                values.put(KEY_MEMBER_GRP_NAME, memberPkg.getGrp_name());
                values.put(KEY_MEMBER_MSG_PKG, memberPkg.getPkg_name());
                values.put(KEY_MEMBER_LATEST_TEXT, memberPkg.getMember_latest_text());
                values.put(KEY_MEMBER_IS_GRP, memberPkg.isMember_is_grp());
                values.put(KEY_MEMBER_DATE_TIME, memberPkg.getMember_date_time());
                // insert row
                long id = db.insert(TABLE_GRP, null, values);
                if (id > 0) {
                    memberPkg.setMember_id(id + "");
                }
                Log.i(TAG, "DBHelper:: ::Insert Member : " + memberPkg.getMember_title() + " Inserted Id:" + id);
                db.close();
                rWaMemberPkg = memberPkg;
            }
        }
        return rWaMemberPkg;
    }

    /**
     * Finds the first conversation row matching the package and group flag plus either the group
     * name or, when that is empty, the title; returns null when nothing matches, and leaves the
     * caller's database open.
     */
    private WAMemberPkg getAvailableMemberByName(SQLiteDatabase db, WAMemberPkg memberPkg) {
        WAMemberPkg rMemberPkg = null;
        String name = memberPkg.getMember_title();
        String pkg_name = memberPkg.getPkg_name();
        String isGrp = memberPkg.isMember_is_grp();
        String grpName = memberPkg.getGrp_name();

        // Groups are matched by group name, single chats by member title
        String select_query;
        String[] selectionArgs;
        // A group with name "Family" therefore maps to one row whatever title each incoming
        // message carries, while a chat with no group name is keyed by its title.
        if (!Common.isEmpty(grpName)) {
            select_query = "SELECT  * FROM " + TABLE_GRP
                    + " where " + KEY_MEMBER_GRP_NAME + " = ?"
                    + " and " + KEY_MEMBER_MSG_PKG + " = ?"
                    + " and " + KEY_MEMBER_IS_GRP + " = ?";
            selectionArgs = new String[]{String.valueOf(grpName), String.valueOf(pkg_name), String.valueOf(isGrp)};
        } else {
            select_query = "SELECT  * FROM " + TABLE_GRP
                    + " where " + KEY_MEMBER_TITLE + " = ?"
                    + " and " + KEY_MEMBER_MSG_PKG + " = ?"
                    + " and " + KEY_MEMBER_IS_GRP + " = ?";
            selectionArgs = new String[]{String.valueOf(name), String.valueOf(pkg_name), String.valueOf(isGrp)};
        }
        Cursor cursor = db.rawQuery(select_query, selectionArgs);

        // Move to first row
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rMemberPkg = convertMemberPkgFromCursor(cursor);
            }
        }
        cursor.close();
        return rMemberPkg;
    }

    /**
     * Copies one conversation row into a WAMemberPkg, reading columns by name so column order in
     * the table does not matter; the integer id is turned into its decimal string.
     */
    private WAMemberPkg convertMemberPkgFromCursor(Cursor cursor) {
        String memTitle = cursor.getString(cursor.getColumnIndex(KEY_MEMBER_TITLE));
        String memGrpName = cursor.getString(cursor.getColumnIndex(KEY_MEMBER_GRP_NAME));
        Log.i("DataBaseHelper", "Member Name:" + memTitle + ":: GRP:" + memGrpName + ":");
        WAMemberPkg memberPkg = new WAMemberPkg();
        memberPkg.setMember_id("" + cursor.getInt(cursor.getColumnIndex(KEY_MEMBER_ID)));
        memberPkg.setMember_title(memTitle);
        memberPkg.setGrp_name(memGrpName);
        memberPkg.setPkg_name(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_MSG_PKG)));
        memberPkg.setMember_latest_text(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_LATEST_TEXT)));
        memberPkg.setMember_date_time(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_DATE_TIME)));
        memberPkg.setMember_is_grp(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_IS_GRP)));
        return memberPkg;
    }

    /**
     * Saves one message and returns either the new record, with its member and message ids filled,
     * or the existing record when the message repeats.
     */
    public WAMsgPkg insertMsg(Context context, final WAMsgPkg msgPkg) {
        synchronized (dbLock) {
            // The conversation is built from the message's group name, title, text, package, date
            // and group flag with an empty id, so it is created or refreshed before the message is
            // linked to it.
            WAMemberPkg memberPkg = insertMember(context, new WAMemberPkg("", msgPkg.getGrp_name(), msgPkg.getMsg_title(), msgPkg.getMsg_text(), msgPkg.getMsg_pkg_name(), msgPkg.getMsg_date_time(), msgPkg.getMsg_is_grp()));
            if (memberPkg == null) {
                return null;
            }
            // The database is fetched again because insertMember closes it on the insert path.
            SQLiteDatabase db = this.getWritableDatabase();
            // Duplicate check: only the conversation's newest message is compared, so "hi" after a
            // stored "hi" is skipped, but "hi" after a stored "ok" is inserted.
            WAMsgPkg availableMsgByMemIdAndMsg = getAvailableMsgByMemIdAndMsg(db, memberPkg.getMember_id(), msgPkg);
            if (availableMsgByMemIdAndMsg != null) {
                return availableMsgByMemIdAndMsg;
            }
            // The caller's object is given the conversation id so the returned record links to its
            // conversation.
            msgPkg.setMember_id(memberPkg.getMember_id());
            ContentValues values = new ContentValues();
            values.put(KEY_MEMBER_ID, memberPkg.getMember_id());
            values.put(KEY_MSG_TEXT, msgPkg.getMsg_text());
            values.put(KEY_MSG_TITLE, msgPkg.getMsg_title());
            values.put(KEY_MSG_PKG, msgPkg.getMsg_pkg_name());
            values.put(KEY_MSG_IS_DELETED, msgPkg.getMsg_is_deleted());
            values.put(KEY_MSG_DATE_TIME, msgPkg.getMsg_date_time());
            // insert row
            long id = db.insert(TABLE_MSG, null, values);
            if (id > 0) {
                msgPkg.setMsg_id(id + "");
            }
            Log.i(TAG, "DBHelper:: : MemId : " + msgPkg.getMember_id() + " : MSG : " + msgPkg.getMsg_text() + " Id:" + id);
            db.close();
            return msgPkg;
        }
    }

    /**
     * Marks the newest stored message of the matching conversation with the given deleted value
     * and returns true only when that row was updated.
     */
    public boolean updateDeletedMsg(Context context, final WAMsgPkg msgPkg) {
        synchronized (dbLock) {
            boolean response = false;
            SQLiteDatabase db = this.getWritableDatabase();
            WAMsgPkg mWAMsgPkg = getLastMsgByName(db, msgPkg);
            if (mWAMsgPkg != null) {
                // A message already marked "1" is not updated again, so a repeated delete event
                // returns false and raises no second alert.
                if (Common.isEmpty(mWAMsgPkg.getMsg_is_deleted()) || !mWAMsgPkg.getMsg_is_deleted().equals("1")) {
                    ContentValues args = new ContentValues();
                    args.put(KEY_MSG_IS_DELETED, msgPkg.getMsg_is_deleted());
                    int update = db.update(TABLE_MSG, args, KEY_MSG_ID + " = ?", new String[]{mWAMsgPkg.getMsg_id()});
                    Log.i("Last Message Updated", "Last Message Updated : " + update);
                    if (update > 0) {
                        response = true;
                    }
                }
            }

            // The conversation's date is moved to the event's date only after the message update
            // succeeded, and the alert follows only if that second update also hit a row.
            if (response) {
                ContentValues args = new ContentValues();
                args.put(KEY_MEMBER_DATE_TIME, msgPkg.getMsg_date_time());
                int update = db.update(TABLE_GRP, args, KEY_MEMBER_ID + " = ?", new String[]{mWAMsgPkg.getMember_id()});
                Log.i("Last Message Updated", "Last Message Updated : " + update);
                if (update > 0) {
                    // Message rows hold no group name or group flag, so they are copied from the
                    // incoming event for the alert text.
                    mWAMsgPkg.setGrp_name(msgPkg.getGrp_name());
                    mWAMsgPkg.setMsg_is_grp(msgPkg.getMsg_is_grp());
                    displayDeleteMsgAlert(db, context, mWAMsgPkg);


                }

            }
            db.close();
            return response;
        }
    }

    /**
     * Returns the newest message (highest msg_id) of the matching conversation; when no
     * conversation matches, it falls back to the newest message with the same package and title,
     * or null.
     */
    private WAMsgPkg getLastMsgByName(SQLiteDatabase db, WAMsgPkg msgPkg) {
        WAMsgPkg rMsgPkg = null;
        WAMemberPkg availableMemberByName = getAvailableMemberByName(db, new WAMemberPkg("", msgPkg.getGrp_name(), msgPkg.getMsg_title(), msgPkg.getMsg_text(), msgPkg.getMsg_pkg_name(), msgPkg.getMsg_date_time(), msgPkg.getMsg_is_grp()));

        // Known member: latest message of that member, otherwise latest message with the same title
        String select_query;
        String[] selectionArgs;
        if (availableMemberByName != null) {
            select_query = "SELECT  * FROM " + TABLE_MSG
                    + " where " + KEY_MSG_PKG + " = ?"
                    + " and " + KEY_MEMBER_ID + " = ?"
                    + " ORDER BY " + KEY_MSG_ID
                    + " DESC";
            selectionArgs = new String[]{String.valueOf(msgPkg.getMsg_pkg_name()), String.valueOf(availableMemberByName.getMember_id())};
        } else {
            select_query = "SELECT  * FROM " + TABLE_MSG
                    + " where " + KEY_MSG_PKG + " = ?"
                    + " and " + KEY_MSG_TITLE + " = ?"
                    + " ORDER BY " + KEY_MSG_ID
                    + " DESC";
            selectionArgs = new String[]{String.valueOf(msgPkg.getMsg_pkg_name()), String.valueOf(msgPkg.getMsg_title())};
        }
        Cursor cursor = db.rawQuery(select_query, selectionArgs);

        // Move to first row
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rMsgPkg = convertMsgPkgFromCursor(cursor);
            }
        }
        cursor.close();
        return rMsgPkg;
    }


    /**
     * Returns the conversation's newest message for the package only when its text equals the
     * incoming text, otherwise null; older messages are never compared.
     */
    private WAMsgPkg getAvailableMsgByMemIdAndMsg(SQLiteDatabase db, String memberId, WAMsgPkg msgPkg) {
        String select_query;
        WAMsgPkg rMsgPkg = null;
        select_query = "SELECT  * FROM " + TABLE_MSG
                + " where " + KEY_MSG_PKG + " = ?"
                + " and " + KEY_MEMBER_ID + " = ?"
                + " ORDER BY " + KEY_MSG_ID
                + " DESC";
        Cursor cursor = db.rawQuery(select_query, new String[]{String.valueOf(msgPkg.getMsg_pkg_name()), String.valueOf(memberId)});

        // Move to first row
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rMsgPkg = convertMsgPkgFromCursor(cursor);
                if (rMsgPkg.getMsg_text().equals(msgPkg.getMsg_text())) {
                    // Closed here as well because this path returns before the shared close below.
                    cursor.close();
                    return rMsgPkg;
                }
            }
        }
        cursor.close();
        return null;
    }


    /**
     * Copies one message row into a WAMsgPkg by column name; group name and group flag stay unset
     * because the table has no such columns.
     */
    private WAMsgPkg convertMsgPkgFromCursor(Cursor cursor) {
        WAMsgPkg msgPkg = new WAMsgPkg();
        msgPkg.setMsg_id("" + cursor.getInt(cursor.getColumnIndex(KEY_MSG_ID)));
        msgPkg.setMember_id(cursor.getString(cursor.getColumnIndex(KEY_MEMBER_ID)));
        msgPkg.setMsg_title(cursor.getString(cursor.getColumnIndex(KEY_MSG_TITLE)));
        msgPkg.setMsg_pkg_name(cursor.getString(cursor.getColumnIndex(KEY_MSG_PKG)));
        msgPkg.setMsg_text(cursor.getString(cursor.getColumnIndex(KEY_MSG_TEXT)));
        msgPkg.setMsg_is_deleted(cursor.getString(cursor.getColumnIndex(KEY_MSG_IS_DELETED)));
        msgPkg.setMsg_date_time(cursor.getString(cursor.getColumnIndex(KEY_MSG_DATE_TIME)));
        return msgPkg;
    }


    /**
     * Returns all messages whose stored member id equals the given string, or an empty list; no
     * ORDER BY is applied.
     */
    public ArrayList<WAMsgPkg> getMsgList(String member_id) {
        Log.i("DataBaseHelper", "DataBaseHelper ::::::: getTrackFromId");
        synchronized (dbLock) {
            ArrayList<WAMsgPkg> alMsgList = new ArrayList<WAMsgPkg>();
            String select_query = "SELECT  * FROM " + TABLE_MSG
                    + " where " + KEY_MEMBER_ID + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(select_query, new String[]{String.valueOf(member_id)});

            // Move to first row
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        WAMsgPkg mWAMsgPkg = convertMsgPkgFromCursor(cursor);
                        alMsgList.add(mWAMsgPkg);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
            return alMsgList;
        }
    }


    private int updateFavState(int fav, String id) {
        Log.i(TAG, "DBHelper:: ::Update Fav Record : " + fav + " ID : " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        int update = db.update(TABLE_MSG, args, KEY_MSG_TEXT + " = ?", new String[]{id});
        Log.i(TAG, "DBHelper:: ::Update Fav Record : " + fav + " ID : " + id + " :: Result: " + update);
        return update;

    }

    public static void sendBroadcastForDownload(String nameOfFlow) {
    }


    /**
     * Posts a "Message Recovered" notification for one message, whose tap opens DeepLinkActivity
     * with the message attached; the db argument is not read.
     */
    public void displayDeleteMsgAlert(SQLiteDatabase db, Context context, WAMsgPkg msgPkg) {
        String desc = "";
        String isGrp = msgPkg.getMsg_is_grp();
        // Only a group flag of exactly "1" puts the group name in front of the text.
        if (!Common.isEmpty(isGrp) && isGrp.equals("1")) {
            desc = msgPkg.getGrp_name();
        }
        // The message id is used as both the notification id and the PendingIntent request code;
        // the fixed fallback applies when the id is not numeric.
        int msgId = 989898;
        try {
            msgId = Integer.parseInt(msgPkg.getMsg_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            // From Android O a notification needs a channel; creating one with an id that already
            // exists leaves it in place, so calling this each time is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "Message Recovered";
                CharSequence channelName = context.getResources().getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                mBuilder = new NotificationCompat.Builder(context, channelId);
                notificationChannel.setDescription(context.getResources().getString(R.string.app_name));
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent resultIntent = new Intent(context, DeepLinkActivity.class);
            if (msgPkg != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("msg_pkg", msgPkg);
                // Extras go in a nested bundle under "bundle", with the message serialised under
                // "msg_pkg" and the type string "-90", and the receiving activity must read them
                // by those keys.
                bundle.putString("type", "-90");
                resultIntent.putExtra("bundle", bundle);
            }
            // CLEAR_TOP with SINGLE_TOP reuses a DeepLinkActivity already on top of the task
            // instead of stacking another one.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The per-message request code keeps each notification's intent separate;
            // FLAG_UPDATE_CURRENT replaces the extras when the same code is reused, and
            // FLAG_IMMUTABLE is required for newer Android targets.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, msgId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_status_round);
            String title = "Message Recovered";
            title = Common.capitalizeSentence(title);


            // For example group "Family", title "Ann" and text "hello" give "Family : Ann :
            // hello", while a single chat gives "Ann : hello".
            if (!Common.isEmpty(desc)) {
                desc = desc + " : "+msgPkg.getMsg_title() + " : " + msgPkg.getMsg_text();
            } else {
                desc = msgPkg.getMsg_title() + " : " + msgPkg.getMsg_text();
            }
            mBuilder.setSmallIcon(MyFirebaseMessagingService.getNotificationIcon(mBuilder)).setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setSound(alarmSound)
                    .setContentIntent(resultPendingIntent);
            // BigTextStyle lets the expanded notification show the full text instead of one
            // truncated line.
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(desc));
            // Posting under the message id gives each message its own notification; posting again
            // with the same id replaces it.
            notificationManager.notify(msgId, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
