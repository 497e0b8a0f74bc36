/*
 * Runs at startup as an init task with no requirements. It starts country detection, then asks
 * LocationManager for a location only if coarse or fine location permission is granted. A non-null
 * result is logged and its longitude and latitude are handed, as strings, to the Mtop instance for
 * the app's ttid.
 */
package mivevan.android.location;

import android.Manifest;
import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.intf.Mtop;

@TaskInfo(
        name = "InitLocationTask",
        require = {}
)

@AutoService(InitTask.class)
public class InitLocationTask implements InitTask {
    @Override
    public void execute(final Context context) {
        CountryDetector.getInstance().detect();
        requestLocation(context);
    }

    private void requestLocation(final Context context){
        // Either permission alone is enough; with neither, no request is made and nothing is
        // reported.
        if(PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_FINE_LOCATION) ){
            LocationManager.getInstance().requestLocation(new LocationChangeListener() {
                @Override
                public void onLocationChanged(LocationVO location) {
                    if(location !=null){
                        String longitude = Double.toString(location.getLongtitude());
                        String latitude = Double.toString(location.getLatitude());
                        UniApi.getLogger().d("InitLocationTask" ,"longtitude="+longitude+",latitude"+latitude);
                        // Longitude is passed before latitude, both as the text from
                        // Double.toString.
                        Mtop.instance(null,context, UniApi.getEnvironment().getTtid()).setCoordinates(longitude, latitude);
                    }
                }
                @Override
                public void onError(int errCode, String message) {

                }
            });
        }
    }

}
