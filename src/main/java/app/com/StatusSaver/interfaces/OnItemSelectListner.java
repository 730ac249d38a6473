/*
 * Callback for a selected image item, passing the chosen item, its position and the full list it
 * belongs to.
 */
package app.com.StatusSaver.interfaces;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;

import java.util.ArrayList;

public interface OnItemSelectListner {
    void OnItemSelect(ImgPkg img, int index, ArrayList<ImgPkg> oImgPkgList);
}
