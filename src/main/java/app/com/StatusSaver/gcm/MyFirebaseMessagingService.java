/*
 * Turns Firebase push messages into local notifications and keeps the device's push token
 * registered with the server. onMessageReceived reads the type, title, message and hour-window
 * fields into shared fields. Type 1 asks NotificationImgOperation for one post, and the result
 * comes back through this class's onSuccess or onFail callbacks. A found post has its thumbnail
 * loaded by Glide in an AsyncTask and cached as a JPEG. Types 3 and 4, and every fallback, go
 * through showRandomMessage, which picks a bundled quote. All of these paths end in
 * showNotificationIfPossible, which shows the notification at once or schedules an alarm for the
 * start of the window.
 */
package app.com.StatusSaver.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.palette.graphics.Palette;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.NotificationImgOperation;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.QuoteInfoModel;
import app.com.StatusSaver.AppManagers.AppAlarmManager;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Ui.DeepLinkActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.EventManager;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.StatusSaver.interfaces.ApiParseListner;
import app.com.myapp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements ApiCallListner {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * Preference key under which onNewToken stores the FCM token; submitDeviceToken reads the same
     * key through the literal "Token".
     */
    public static final String TOKEN = "Token";
    private static final String TAG = "MyGcmListenerService";
    public static final int ID_NORMAL = 1111;
    /**
     * Static so that the static displayNotification can read them; they are reset at the start of
     * each push and overwritten by showRandomMessage.
     */
    public static String msg_display = null;
    public static String title_display = null;
    /**
     * Codes compared against the numeric "type" field of the push data.
     */
    public static int NOTI_TYPE_IMG = 1;
    public static int NOTI_TYPE_SPLASH = 2;
    public static int NOTI_TYPE_NORMAL = 3;
    public static int NOTI_TYPE_STATIC_MSG = 4;
    public static boolean isNotificationDisplay = false;
    /**
     * Last parsed message type; static so displayNotification can put it in the deep-link bundle.
     * If a push's "type" fails to parse, it keeps the previous push's value.
     */
    private static int type;
    /**
     * Display window written as "start-end" in 24-hour hours, e.g. "9-21"; null or empty means
     * show at once.
     */
    String from_to_time = null;
    private String show_any_time = null;
    /**
     * Suffix for event labels; it keeps the last non-empty from_to_time because, unlike the fields
     * above, it is not reset per push.
     */
    private String postfix = "";
    /**
     * Bound to the looper of the thread that constructs the service; showRandomMessage posts back
     * through it so display happens on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Sends the stored token at most once until the flag is cleared. It returns early when
     * IS_TOKEN_SUBMITTED is already set or there is no connection, and sets the flag only when the
     * reply contains "true", so a failed call is retried on the next call.
     */
    public static void submitDeviceToken(final Context context) {
        final SharedPreferenceManagerFile sharedPref = SharedPreferenceManagerFile.getInstance(context);
        boolean isTokenSubmit = sharedPref.getFromSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_TOKEN_SUBMITTED);

        if (isTokenSubmit) {
            return;
        }

        if (!Common.isInternetAvailable(context)) {
            return;
        }

        String token = sharedPref.getFromSharedPreference("Token");

        final ApiParseListner apiParseListner = new ApiParseListner() {
            @Override
            public void onStartLoading(int operationID) {

            }

            @Override
            public IModel parseResponse(int operationID, String response) {
                if (!Common.isEmpty(response)) {
                    // Any reply containing the substring "true" counts as a successful submit.
                    if (response.contains("true")) {
                        sharedPref.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_TOKEN_SUBMITTED, true);
                    }

                }

                return null;
            }

            @Override
            public void onSuccess(int operationID, IModel responseModel) {

            }

            @Override
            public void onFail(int operationID, IModel responseModel) {

            }

            @Override
            public void onProgress(int operationID, int progress) {

            }
        };


        APIcall apiCall = new APIcall(context, apiParseListner);
        HashMap<String, String> postValues = new HashMap<>();
        postValues.put("u_device_token", token);
        apiCall.setPostValues(postValues);
        apiCall.execute("api/v2/update_device_token.php", APIcall.OPERATION_ID_SUBMIT_TOKEN, apiParseListner);
    }

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Log.d(TAG, "From: " + from);

        // The map's string form is used only for the quick emptiness and "type" checks; the values
        // themselves are read from the map below.
        String data = message.getData().toString();

        // Cleared per push so an earlier push's values do not leak into this one; show_any_time
        // and postfix are not cleared.
        title_display = null;

        msg_display = null;

        from_to_time = null;

        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (!data.contains("type")) {
            return;
        }

        try {
            Map<String, String> messageData = message.getData();

            if (messageData != null) {
                if (messageData.containsKey("type")) {
                    // A non-numeric type throws here and is caught below, so title, message and
                    // window are not read and type keeps its old value.
                    type = Integer.parseInt(messageData.get("type"));

                    if(messageData.containsKey("title")){
                        title_display = ""+ messageData.get("title");
                    }

                    if (messageData.containsKey("message")) {
                        msg_display = "" + messageData.get("message");
                    }

                    if (messageData.containsKey("from_to_time")) {
                        from_to_time = "" + messageData.get("from_to_time");
                    }

                    if (messageData.containsKey("show_any_time")) {
                        show_any_time = "" + messageData.get("show_any_time");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(from_to_time)) {
            postfix = from_to_time;
        }

        // Type 1 is asynchronous and finishes in onSuccess or onFail; type 2 does nothing here,
        // and unknown types are ignored.
        if (type == NOTI_TYPE_IMG) {
            HashMap<String, String> postValues = new HashMap<String, String>();
            // Requests a single item (index 1, limit 1, nothing excluded), narrowed by the window
            // when one was sent.
            postValues.put("index", "1");
            postValues.put("limit", "" + 1);
            postValues.put("avoid_item_ids", "");
            if (!Common.isEmpty(from_to_time)) {
                postValues.put("from_to_time", from_to_time);
            }

            new NotificationImgOperation(getApplicationContext(), MyFirebaseMessagingService.this).execute(postValues);

        } else if (type == NOTI_TYPE_SPLASH) {


        } else if (type == NOTI_TYPE_NORMAL) {
            showNotificationIfPossible(msg_display, null);
        } else if (type == NOTI_TYPE_STATIC_MSG) {
            showRandomMessage();
        }
    }

    /**
     * object is either an ImgPkg for an image post or the message string; bitmap is non-null only
     * for image posts.
     */
    private void showNotificationIfPossible(Object object, Bitmap bitmap) {
        boolean isDisplayNotification = true;

        if (!TextUtils.isEmpty(from_to_time)) {
            // With "9-21", an hour of 14 shows at once, 7 schedules an alarm for today's start and
            // 22 for the next one; both ends are inclusive, so 21:59 still shows. A value that
            // does not split into two parts, or does not parse, leaves the flag true and shows at
            // once.
            String[] hours = from_to_time.split("-");

            if (hours.length == 2) {
                try {
                    int startHr = Integer.parseInt(hours[0]);
                    int endHr = Integer.parseInt(hours[1]);

                    Calendar cal = Calendar.getInstance();
                    int currentHr = cal.get(Calendar.HOUR_OF_DAY);

                    if ((currentHr >= startHr) && (currentHr <= endHr)) {
                        isDisplayNotification = true;

                        EventManager.sendEvent(EventManager.LBL_PUSH + Common.getPostfixStringForEvent(postfix), EventManager.ATR_KEY_TIME_PUSH, EventManager.ATR_VALUE_TIME_PUSH_DIRECT);
                    } else {
                        if (currentHr < startHr) {
                            setAlarm(startHr, endHr, object, bitmap, false);
                        } else if (currentHr > endHr) {
                            setAlarm(startHr, endHr, object, bitmap, true);
                        }

                        isDisplayNotification = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (isDisplayNotification) {

            // An image post is shown only with a bitmap; afterwards the cached thumbnail written
            // by saveImage is deleted, unless the path is a URL.
            if (object != null && object instanceof ImgPkg) {
                if (bitmap != null) {
                    displayNotification(getApplicationContext(), (ImgPkg) object, bitmap, msg_display);

                    try {
                        String localPath = ((ImgPkg) object).getImgPathThumbnail();

                        if (!TextUtils.isEmpty(localPath)) {
                            if (!localPath.contains("http")) {
                                if (new File(localPath).exists()) {
                                    new File(localPath).delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A string payload is shown only for the normal and static-message types.
                if (type == NOTI_TYPE_NORMAL || type == NOTI_TYPE_STATIC_MSG) {
                    displayNotification(getApplicationContext(), null, null, msg_display);
                }
            }
        }
    }

    /**
     * Schedules an AppAlarmManager alarm carrying the object and postfix for today at startHr, or
     * one day (86,400,000 ms) later if that moment has passed. For example, at 22:10 with start 9,
     * today's 09:10 is past, so tomorrow's 09:10 is used. The skip event is sent only if even that
     * is not in the future.
     */
    private void setAlarm(int startHr, int endHr, Object object, Bitmap bitmap, boolean isSetNextDayReq) {

        Calendar calendar = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Only the hour is replaced, so minutes, seconds and milliseconds stay those of the
        // current time.
        cal.set(Calendar.HOUR_OF_DAY, startHr);
        long startAlarmTimeInMills = cal.getTimeInMillis();

        if(startAlarmTimeInMills > calendar.getTimeInMillis()){
            AppAlarmManager.setAlarm(getApplicationContext(), AppAlarmManager.ACTION_APP_ALARM_NOTIFICATION, startAlarmTimeInMills, object, postfix);
        } else {
            int nextDayMillisToSet = 24*60*60*1000;
            startAlarmTimeInMills = startAlarmTimeInMills+nextDayMillisToSet;

            if(startAlarmTimeInMills > calendar.getTimeInMillis()){
                AppAlarmManager.setAlarm(getApplicationContext(), AppAlarmManager.ACTION_APP_ALARM_NOTIFICATION, startAlarmTimeInMills, object, postfix);
            } else {
                EventManager.sendEvent(EventManager.LBL_PUSH + Common.getPostfixStringForEvent(postfix), EventManager.ATR_KEY_TIME_PUSH, EventManager.ATR_VALUE_TIME_PUSH_SKIP);
            }
        }
    }

    /**
     * On Lollipop and later this also sets the builder's accent color and returns the small
     * launcher icon; older versions get the round status icon.
     */
    public static int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0x454544);
            return R.mipmap.ic_launcher_small_;
        }

        return R.mipmap.ic_status_round;
    }

    /**
     * Centers the picture on a canvas filled with a palette color taken from the picture. The
     * height is the picture height minus a 4.5th of it, and the width is twice that. A 450-px-high
     * picture gives a 350×700 canvas, with the picture drawn at x = 350 − w/2, y = 0, so its
     * bottom 100 px fall outside.
     */
    public static Bitmap overlay(Bitmap picture, Context context) {

        int color = Common.getPalletColor(context, Palette.from(picture).generate());

        int height = (int) (picture.getHeight() - (picture.getHeight() / 4.5));

        int width = 2 * height;

        Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        Canvas canvas = new Canvas(background);
        canvas.drawColor(color);
        canvas.drawBitmap(blank, 0, 0, paint);

        Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(bmOverlay);
        overlayCanvas.drawBitmap(background, new Matrix(), null);
        overlayCanvas.drawBitmap(picture, (width / 2) - picture.getWidth() / 2, 0, null);
        return bmOverlay;
    }

    /**
     * Create and show a notification for a post or a plain message.
     *
     * @param imgPkg       post to show, or null for a text-only notification.
     * @param notification_message
     */
    public static void displayNotification(Context context, ImgPkg imgPkg, Bitmap bitmap, String notification_message) {
        // Fallback id used when imgPkg is null (the call below throws and is caught) or its id is
        // not an integer; the id also serves as the PendingIntent request code.
        int notificationId = 989898;
        String id = "";

        try {
            id = imgPkg.getImgId();
            notificationId = Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NotificationCompat.Builder notificationBuilder = null;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Android O and later require a channel; it is created on every display, and creating
            // one with an existing id only updates its name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "StatusSaver-NewQuotes";
                String channelName = context.getResources().getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationBuilder = new NotificationCompat.Builder(context, channelId);
                notificationChannel.setDescription(context.getResources().getString(R.string.app_name));
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                notificationBuilder = new NotificationCompat.Builder(context);
            }

            Intent intent = new Intent(context, DeepLinkActivity.class);

            Bundle b = new Bundle();

            // An image post travels as a Serializable under "post" together with the current type.
            if (imgPkg != null) {
                b.putSerializable("post", imgPkg);
                b.putString("type", type + "");
                intent.putExtra("bundle", b);
            } else {
                // type + "" is never empty, so a text notification always carries the message and
                // the static-message type, for which the home screen offers the text as a status.
                if (!Common.isEmpty(type + "")) {
                    b.putString("msg", notification_message);
                    b.putString("type", NOTI_TYPE_STATIC_MSG + "");
                    intent.putExtra("bundle", b);
                }
            }

            // CLEAR_TOP with SINGLE_TOP brings an existing DeepLinkActivity to the front instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Because the request code is the notification id, each post keeps its own extras
            // under FLAG_UPDATE_CURRENT, while text notifications sharing the fallback id replace
            // each other's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_status_round);

            String app_name = Common.capitalizeSentence(context.getResources().getString(R.string.app_name));
            String title = app_name;

            if(!TextUtils.isEmpty(title_display)){
                title = title_display;
            }

            String text = notification_message;
            if(TextUtils.isEmpty(text)){
                text = "Grab your favorite status for WhatsApp";
            }

            // getNotificationIcon is called here for its accent color; the second setSmallIcon
            // sets the icon actually shown.
            notificationBuilder.setSmallIcon(MyFirebaseMessagingService.getNotificationIcon(notificationBuilder))
                    .setLargeIcon(icon)
                    .setSmallIcon(R.mipmap.ic_wa_status_notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            // If overlay throws, the unmodified bitmap is shown in the big-picture style.
            if (bitmap != null) {
                try {
                    bitmap = overlay(bitmap, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                notificationBuilder.setStyle(style);

            } else {
                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle().bigText(text);
                notificationBuilder.setStyle(textStyle);
            }

            // The catches around this block, including Error such as OutOfMemoryError from bitmap
            // work, turn a failed display into a logged stack trace.
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStartLoading(int operationID) {

    }

    /**
     * Called when NotificationImgOperation finishes, and uses the first returned item. A false
     * status, a failed cast or an empty list (get(0) throws) falls back to a random quote. A null
     * model, or any other operation id, produces nothing.
     */
    @Override
    public void onSuccess(int operationID, IModel responseModel) {
        try {
            QuoteInfoModel quoteInfoModel = (QuoteInfoModel) responseModel;

            if (quoteInfoModel != null) {
                if (quoteInfoModel.getStatus()) {
                    ImgPkg imgPkg = quoteInfoModel.getData().get(0);

                    if (operationID == APIcall.OPERATION_ID_QUOTES_LIST) {
                        String thumbfolderpath = quoteInfoModel.getThumbFolderPath();
                        sendNotification(imgPkg, thumbfolderpath);
                    }
                } else {
                    showRandomMessage();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            showRandomMessage();
        }
    }

    @Override
    public void onFail(int operationID, IModel responseModel) {
        // Any failure of the image request still yields a notification, taken from the bundled
        // quotes.
        showRandomMessage();
    }

    @Override
    public void onProgress(int operationID, int progress) {

    }

    /**
     * Loads the thumbnail off the main thread in an AsyncTask and returns to
     * showNotificationIfPossible or the quote fallback in onPostExecute.
     */
    private void sendNotification(final ImgPkg post, final String thumbimagepath) {
        class sendNotificationTask extends AsyncTask<String, Void, Bitmap> {

            Context context;
            String local_path;

            sendNotificationTask(Context context) {
                this.context = context;
            }

            @Override
            protected Bitmap doInBackground(String... param) {
                Bitmap bitmap = null;
                try {
                    String thumburl_act = "";

                    String thumburl = post.getImgPathThumbnail();

                    // A relative thumbnail name is prefixed with the folder path from the
                    // response; an empty name leaves the load URL empty.
                    if (!TextUtils.isEmpty(thumburl)) {
                        if (thumburl.startsWith("http")) {
                            thumburl_act = thumburl;
                        } else {
                            thumburl_act = thumbimagepath + thumburl;
                        }
                    }

                    Log.i("Notiifcation", "Notification ImgPath: " + thumburl_act);

                    FutureTarget<Bitmap> futureTarget = Glide.with(MyFirebaseMessagingService.this).asBitmap().load(thumburl_act).submit();
                    // Blocks this background thread until Glide returns the bitmap; a failure
                    // throws, and the result stays null.
                    Bitmap loadedBitmap = futureTarget.get();

                    // Message, title and window are copied onto the post because it may be passed
                    // to an alarm and shown later, after the shared fields have changed.
                    post.setNotification_msg(msg_display);
                    post.setNotification_title(title_display);

                    local_path = saveImage(post.getImgId(), loadedBitmap);

                    if (!TextUtils.isEmpty(local_path)) {
                        // Pointing the post at the cached file lets showNotificationIfPossible
                        // delete it after display; when an alarm is scheduled instead, the file is
                        // kept.
                        post.setImgPathThumbnail(local_path);

                        if (!TextUtils.isEmpty(from_to_time)) {
                            post.setFrom_to_time(from_to_time);

                        }
                    }

                    bitmap = loadedBitmap;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap response) {
                super.onPostExecute(response);

                // A null bitmap means loading or saving failed, so a random quote is shown
                // instead.
                if (response != null) {
                    showNotificationIfPossible(post, response);
                } else {
                    showRandomMessage();
                }
            }
        }

        sendNotificationTask task = new sendNotificationTask(MyFirebaseMessagingService.this);
        task.execute();
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the cache base directory as
     * "<imgId>_<millis>.jpg" and returns its absolute path, or null on any failure. For example,
     * id 42 at 123456 ms gives 42_123456.jpg.
     */
    private String saveImage(String imgId, Bitmap bitmap) {

        String local_path = "";

        String name = imgId + "_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

        File destDir = new File(Common.createBaseDirectoryCache(getApplicationContext()));

        destDir.mkdirs();


        File dest = new File(destDir, name);

        if (dest.exists()) {
            dest.delete();
        }

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(dest);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            if (dest != null) {
                local_path = dest.getAbsolutePath();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

        return local_path;
    }

    /**
     * Reads the quotes file on a new thread, switches msg_display and type to the static-message
     * case, and posts the display to the handler. from_to_time is not cleared, so a random quote
     * still follows the current window.
     */
    public void showRandomMessage() {
        // show random display message

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                app.com.StatusSaver.Utils.Log.i("RandomStatus", "RandomStatus ::: Started");
                String message = getRandomStatus(getApplicationContext());

                app.com.StatusSaver.Utils.Log.i("RandomStatus", "RandomStatus ::: Ended");

                // Written on the worker thread and read by the runnable posted below.
                msg_display = message;
                type = NOTI_TYPE_STATIC_MSG;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNotificationIfPossible(msg_display, null);
                    }
                });

            }
        });

        thread.start();
    }

    /**
     * Parses quotes.json as a JSON array, keeps the entries whose category_id is in the fixed
     * list, shuffles them and returns the first quote, trimmed. An empty selection, an unreadable
     * file or bad JSON ends in the catch and returns "", which displayNotification replaces with
     * its default text.
     */
    private String getRandomStatus(Context context) {
        String quotefiledata = Common.ReadFromfile("quotes.json", context);

        try {
            ArrayList<ImgPkg> imgPkgArrayList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(quotefiledata);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A missing category_id reads as 0, which is not in the list, so that entry is
                // skipped.
                int categoryid = jsonObject.optInt("category_id", 0);

                String quote = jsonObject.optString("quote", "");


                if (categoryid == 5
                        || categoryid == 6
                        || categoryid == 9
                        || categoryid == 10
                        || categoryid == 19
                        || categoryid == 24
                        || categoryid == 28
                        || categoryid == 31
                        || categoryid == 34
                        || categoryid == 41
                        || categoryid == 42
                        || categoryid == 50
                        || categoryid == 56
                        || categoryid == 61
                        || categoryid == 65
                        || categoryid == 68
                        || categoryid == 109
                        || categoryid == 111) {
                    ImgPkg imgPkg = new ImgPkg();

                    imgPkg.setCategory_id("" + categoryid);

                    imgPkg.setQuote_str(quote.trim());

                    imgPkgArrayList.add(imgPkg);
                }
            }

            Collections.shuffle(imgPkgArrayList);

            return imgPkgArrayList.get(0).getQuote_str();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Stores the new token and clears the submitted flag so it will be sent again; it is submitted
     * at once only when a u_id is stored.
     */
    @Override
    public void onNewToken(String token) {


        Log.d(TAG, "Refreshed token FCM : " + token);

        SharedPreferenceManagerFile sharedPref = SharedPreferenceManagerFile.getInstance(getApplicationContext());

        // write data to storage
        sharedPref.setInSharedPreference(TOKEN, token);
        sharedPref.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_TOKEN_SUBMITTED, false);

        String u_id = sharedPref.getFromSharedPreference("u_id");

        if (!TextUtils.isEmpty(u_id)) {
            sharedPref.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_TOKEN_SUBMITTED, false);
            submitDeviceToken(getApplicationContext());
        }
    }
}
