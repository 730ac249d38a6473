/*
 * Holds a Gson-parsed quotes reply with a result flag and two raw strings, plus two lists that
 * callers fill through the setters after parsing.
 */
package app.com.StatusSaver.Models;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextQuotesInfoModel implements Serializable, IModel {

    public boolean isResponseCode() {
        return responseCode;
    }
    /**
     * Primitive boolean, so an absent result key reads as false.
     */
    @SerializedName("result")
    @Expose
    private boolean responseCode;

    public String getCat_quotes() {
        return cat_quotes;
    }

    public String getQuotes() {
        return quotes;
    }

    @SerializedName("cat_quotes")
    @Expose
    private String cat_quotes;
    @SerializedName("quotes")
    @Expose
    private String quotes;

    //Dynamic
    private List<TextCategory> catList = new ArrayList<>();
    /**
     * Both lists start empty rather than null, so the getters return an empty list until a setter
     * runs; the setters store the caller's list itself, so later changes to it show here.
     */
    private ArrayList<ImgPkg> quoteList = new ArrayList<>();

    public void setCatList(List<TextCategory> catList) {
        this.catList = catList;
    }

    public List<TextCategory> getCatList() {
        return catList;
    }

    public void setQuoteList(ArrayList<ImgPkg> quoteList) {
        this.quoteList = quoteList;
    }

    public ArrayList<ImgPkg> getQuoteList() {
        return quoteList;
    }

}
