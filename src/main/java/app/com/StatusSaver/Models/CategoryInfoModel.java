/*
 * Gson fills result from the JSON "result" array; getResult returns that list as parsed, or null
 * when the key is absent.
 */
package app.com.StatusSaver.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of get_category_with_img_new.php: the picture-quote categories under "result".
 */
public class CategoryInfoModel implements IModel, Serializable {

    @SerializedName("result")
    @Expose
    private List<Category> result;

    public List<Category> getResult() {
        return result;
    }
}
