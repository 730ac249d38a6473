package app.com.StatusSaver.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One shared Gson for the API models. Only fields marked @Expose take part, as every model field
 * is marked and the models also hold plain fields (such as ImgPkg's File) that are not JSON.
 */
public class GsonUtil {

    private static Gson gson;

    public static Gson getInstance() {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }
}
