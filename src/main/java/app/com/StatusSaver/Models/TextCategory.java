package app.com.StatusSaver.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One text-quote category of get_text_quotes.php's "cat_quotes"; a quote belongs to it when its
 * category_id equals the id.
 */
public class TextCategory implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
