/*
 * Callback that receives the whole list of status images in a single call once they are loaded.
 */
package app.com.StatusSaver.interfaces;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;

import java.util.ArrayList;

public interface OnWhatsAppStatusLoadListner {
    public void OnLoadedStatus(ArrayList<ImgPkg> oImgPkgList);
}
