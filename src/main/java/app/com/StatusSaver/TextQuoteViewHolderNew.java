/*
 * Holds the text view and the share, copy and WhatsApp action views of one text quote row, looked
 * up once when the holder is created.
 */
package app.com.StatusSaver;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.myapp.R;

public class TextQuoteViewHolderNew extends RecyclerView.ViewHolder {
    public TextView tvQuotes;
    public View ivWhatsApp, ivShare;
    public View ivCopy;

    public TextQuoteViewHolderNew(View view) {
        super(view);
        tvQuotes = view.findViewById(R.id.tvQuotes);
        ivShare = view.findViewById(R.id.ivShare);
        ivCopy = view.findViewById(R.id.ivCopy);
        ivWhatsApp = view.findViewById(R.id.ivWhatsApp);
    }
}
