/*
 * Shows a progress dialog whose image path comes from CustomLoadingImageManager, looked up by an
 * ad code or a city code. Each short form passes cancelable true and no cancel listener to its
 * WithListener form. That form passes an empty string, the flag true and the path to the inherited
 * showProgressDialog.
 */
package mivevan.android.appcompat.fliggydesign.loading;

import android.app.Activity;
import android.content.DialogInterface;

import mivevan.android.appcompat.UIHelper;

public class CustomLoadingHelper extends UIHelper {

    public CustomLoadingHelper(Activity activity) {
        super(activity);
    }

    public void showLoadingByAdCode(int adCode) {
        showLoadingByAdCodeWithListener(true, null, adCode);
    }

    public void showLoadingByAdCodeWithListener(boolean cancelable, DialogInterface.OnCancelListener cancelListener, int adCode) {
        // The path is null when the code has no entry in the loaded config.
        String path = CustomLoadingImageManager.getInstance().getImagePathByAdCode(adCode);
        showProgressDialog("", cancelable, cancelListener, true, path);
    }

    public void showLoadingByCityCode(String cityCode) {
        showLoadingByCityCodeWithListener(true, null, cityCode);
    }

    public void showLoadingByCityCodeWithListener(boolean cancelable, DialogInterface.OnCancelListener cancelListener, String cityCode) {
        String path = CustomLoadingImageManager.getInstance().getImagePathByCityCode(cityCode);
        showProgressDialog("", cancelable, cancelListener, true, path);
    }
}
