/*
 * Takes a video link from a text share, the input field or the clipboard and passes it to
 * downloadVideo.Start; it also offers shortcuts that open Facebook, TikTok or Instagram, or their
 * store pages when the app is missing. The "csRunning" flag in the "tikVideoDownloader"
 * preferences records whether the ClipboardMonitor service should run. onCreate reads it to set
 * the checkbox and start or stop the service, and the checkbox writes it back through
 * startClipboardMonitor and stopClipboardMonitor. The download button and the clipboard icon both
 * go through DownloadVideo, which checks the link and clears the field.
 */
package app.com.StatusSaver.Ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import app.com.StatusSaver.AppService.ClipboardMonitor
import app.com.StatusSaver.Utils.Common
import app.com.StatusSaver.WhatsDeleteApplication
import app.com.StatusSaver.downloaderTask.Receiver
import app.com.StatusSaver.downloaderTask.downloadVideo
import app.com.myapp.R
import app.interstitial.winsofttech.AdsCustomStatic
import app.interstitial.winsofttech.CustomAds.CustomAdsHelper

class DownloadVideoActivity : BaseActivity() {

    private var NotifyID = 1001
    lateinit var pref: SharedPreferences
    lateinit var prefEditor: SharedPreferences.Editor
    /**
     * Read only once in onCreate; start and stop write the preference but leave this field
     * unchanged, so the checkbox holds the live state afterwards.
     */
    private var csRunning = false
    lateinit var etURL: EditText


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)

        setupToolbar("Video Downloader")
        Common.updateWindow(this)

        WhatsDeleteApplication.increaseRatingCounter()
        loadBanner(this)

        // Mode 0 is Context.MODE_PRIVATE; the editor below is kept so both monitor methods can
        // write the flag.
        this.pref = getSharedPreferences("tikVideoDownloader", 0)
        this.prefEditor = this.pref.edit()
        // Defaults to false, so on first launch auto-download is off and the monitor is not
        // started.
        this.csRunning = pref.getBoolean("csRunning", false)

        val name: String = this.getString(app.com.myapp.R.string.app_name)
        createNotificationChannel(this, 2, true, name, "Tiktok Auto Download")

        etURL = findViewById<View>(app.com.myapp.R.id.etURL) as EditText

        // Fills the field when the screen is opened by a text share; any failure reading the extra
        // is ignored so the screen still opens with an empty field.
        try {
            val link = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (!Common.isEmpty(link)) {
                etURL.setText(link)
            }
        } catch (e: Exception) {
        }

        val btnDownload = findViewById<Button>(R.id.btnDownload)

        // Reads the field at click time, so text typed or pasted after launch is what gets
        // downloaded.
        btnDownload.setOnClickListener {
            val url = etURL.text.toString()
            DownloadVideo(url)
        }

        val llFacebook = findViewById<View>(R.id.llFacebook)
        val llTikTok = findViewById<View>(R.id.llTikTok)
        val llInstagram = findViewById<View>(R.id.llInstagram)

        llFacebook.setOnClickListener {
            val packageName = "com.facebook.katana"
            // If the app is installed it is opened; otherwise a toast is shown and the store is
            // opened, first through the market: scheme and then through the web store URL if
            // nothing handles that scheme.
            if (Common.appInstalledOrNot(this, packageName)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("facebook:/newsfeed"))
                    startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    Common.displayToastMessageShort(this, "Error occurred!", false)
                }

            } else {
                Common.displayToastMessageShort(this, "Install facebook app", false)
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")))
                } catch (exception: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=$packageName")))
                }
            }
        }

        llTikTok.setOnClickListener {
            val packageName = "com.zhiliaoapp.musically"
            if (Common.appInstalledOrNot(this, packageName)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://vm.tiktok.com/"))
                    // setPackage limits the view intent to the TikTok app, so a browser cannot
                    // take the link instead.
                    intent.setPackage(packageName)
                    startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    Common.displayToastMessageShort(this, "Error occurred!", false)
                }

            } else {
                Common.displayToastMessageShort(this, "Install Tiktok app", false)
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.zhiliaoapp.musically")))
                } catch (exception: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + "com.zhiliaoapp.musically")))
                }
            }
        }

        llInstagram.setOnClickListener {
            val packageName = "com.instagram.android"
            if (Common.appInstalledOrNot(this, packageName)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"))
                    intent.setPackage(packageName)
                    startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    Common.displayToastMessageShort(this, "Error occurred!", false)
                }

            } else {
                Common.displayToastMessageShort(this, "Install Instagaram app", false)
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")))
                } catch (exception: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=$packageName")))
                }
            }
        }

        val ivLink = findViewById<View>(R.id.ivLink)

        // Takes a link from the clipboard and starts the download right away
        ivLink.setOnClickListener {
            // With an empty clipboard the !! or getItemAt(0) throws, and the catch swallows it, so
            // a tap does nothing.
            try {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val item = clipboard.primaryClip!!.getItemAt(0)
                val link = item.text.toString()
                // Same test as DownloadVideo, so clipboard text without "http" is never copied
                // into the field.
                if (link != "" && link.contains("http")) {
                    etURL.text = Editable.Factory.getInstance().newEditable(link)
                    DownloadVideo(link)
                }
            } catch (e: Throwable) {
            }
        }

        val chkAutoDownload = findViewById<CheckBox>(R.id.chkAutoDownload)
        // The service is synced to the saved flag on every creation; the else branch calls
        // stopClipboardMonitor, which also writes false again.
        if (csRunning) {
            chkAutoDownload.isChecked = true

            startClipboardMonitor()
        } else {
            chkAutoDownload.isChecked = false
            stopClipboardMonitor()
        }

        chkAutoDownload.setOnClickListener {

            // The click listener runs after the box has toggled, so isChecked is the state the
            // user just chose.
            if (chkAutoDownload.isChecked) {
                Log.e("loged", "testing checked!")

                startClipboardMonitor()
            } else {
                Log.e("loged", "testing unchecked!")

                stopClipboardMonitor()
            }
        }

        val rlMainRoundAds = findViewById<View>(R.id.rlMainRoundAds)
        val ivBubbleAds = findViewById<ImageView>(R.id.ivBubbleAds)
        CustomAdsHelper.showRoundedAds(this, rlMainRoundAds, ivBubbleAds, null, "VIDEO_DOWNLOAD")

    }

    /**
     * Channels exist only on API 26 and later; on older devices this does nothing. The id is
     * "<package>-<name>", for example "app.com.myapp-Status Saver". Creating a channel whose id
     * already exists updates its name and description instead of adding a second one.
     */
    fun createNotificationChannel(context: Context, importance: Int, showBadge: Boolean, name: String, description: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = context.packageName + "-" + name
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description
            channel.setShowBadge(showBadge)
            val notificationManager = context.getSystemService<NotificationManager>(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(channel)
            Log.e("loged", "Notificaion Channel Created!")
        }
    }

    /**
     * commit writes the flag before the service starts, so the choice is saved even if the process
     * ends soon after.
     */
    fun startClipboardMonitor() {
        this.prefEditor.putBoolean("csRunning", true)
        this.prefEditor.commit()
        // From API 26 a background start needs startForegroundService, and the service must then
        // call startForeground quickly. The action string reaches the service as its intent
        // action.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(
                    Intent(this@DownloadVideoActivity, ClipboardMonitor::class.java).setAction(
                            "com.zhiliaoapp.musically.action.startforeground"))
        } else {
            this.startService(Intent(this@DownloadVideoActivity, ClipboardMonitor::class.java))
        }
    }

    fun stopClipboardMonitor() {
        this.prefEditor.putBoolean("csRunning", false)
        this.prefEditor.commit()
        // stopService finds the service by its component, so the action set here does not change
        // which service stops.
        this.stopService(
                Intent(this@DownloadVideoActivity, ClipboardMonitor::class.java).setAction(
                        "com.zhiliaoapp.musically.action.stopforeground"))
    }

    /**
     * Builds a broadcast to Receiver whose action is the given name. Intents that differ only in
     * action are still separate PendingIntents, so request code 0 can be reused. FLAG_IMMUTABLE is
     * required when targeting API 31 and later.
     */
    fun makePendingIntent(name: String): PendingIntent {
        val notificationIntent = Intent(this@DownloadVideoActivity, Receiver::class.java)
        notificationIntent.action = name
        return PendingIntent.getBroadcast(this@DownloadVideoActivity, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    fun DownloadVideo(url: String) {
        if (url != "" && url.contains("http")) {
            downloadVideo.Start(this@DownloadVideoActivity, url, false)
            etURL.setText("")
        } else {
            Common.displayToastMessageShort(this@DownloadVideoActivity, "Please Enter a valid URI", false)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Returning true makes the inflated menu show.
        inflater.inflate(R.menu.no_menu_item, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow goes through onBackPressed, so it leads to the same exit ad as
        // the hardware back key. The back stack count is only logged.
        if (item.itemId == android.R.id.home) {
            app.com.StatusSaver.Utils.Log.i("onBackPressed",
                    "BackStack Count:" + supportFragmentManager.backStackEntryCount)
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super.onBackPressed is not called, so whether the screen closes depends on
     * AdsCustomStatic.showAdsOnExit.
     */
    override fun onBackPressed() {
        AdsCustomStatic.showAdsOnExit(this, null, 0, true, true)
    }


}
