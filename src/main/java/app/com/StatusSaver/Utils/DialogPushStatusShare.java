package app.com.StatusSaver.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.com.myapp.R;

/**
 * Shows a pushed text status; its button hands the tap to the caller's listener (which sets the
 * text as a WhatsApp status).
 */
public class DialogPushStatusShare extends Dialog {

    public DialogPushStatusShare(Activity activity, View.OnClickListener onSetStatusClick, String msg) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_push_status_share);
        ((TextView) findViewById(R.id.tvPushMsg)).setText(msg);
        findViewById(R.id.btnSetStatus).setOnClickListener(onSetStatusClick);
    }
}
