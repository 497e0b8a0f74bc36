/*
 * Shows a map-app chooser that starts navigation in Amap, Baidu map or Google Maps toward a
 * destination passed in the intent extras. onCreate reads the app label and the extras and
 * inflates the chooser hidden; initView then shows each button only when its app is installed and
 * its conditions hold, and finishes with a toast when none of the three apps is installed. onClick
 * builds an app-specific URI and starts it, switching from destination-only to a start-to-end
 * route when start coordinates are present. The cancel button or a tap on the root view closes the
 * activity.
 */
package com.taobao.trip.commonbusiness.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.api.TripSwitcher;
import com.taobao.trip.common.app.TripBaseActivity;

import mivevan.android.appcompat.UIHelper;

import java.net.URISyntaxException;

public class MapNavigationActivity extends TripBaseActivity implements View.OnClickListener {

	public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
	public static final String AMAP_MAP_PACKAGE = "com.autonavi.minimap";
	public static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";
	/**
	 * Switch key checked through TripSwitcher; when the switch is on, the Google Maps button is
	 * hidden even if the app is installed.
	 */
	private static final String DISABLE_GOOGLE_MAP = "disable_google_map";

	/**
	 * App label resolved in onCreate and sent as Amap's sourceApplication; it stays null if the
	 * lookup fails.
	 */
	private String mAppName;
	private Bundle mBundle;
	/**
	 * Optional start point; the navigation URIs switch to route mode only when both mSLat and
	 * mSLon are non-empty.
	 */
	private String mSLat;
	private String mSLon;
	private String mSName;

	private String mLat;
	private String mLon;
	private String mName;
	private String mCity;
	private String mAddress;

	private View mRootView;
	private Button mAmapButton;
	private Button mBaiduMapButton;
	private Button mGoogleMapButton;
	private Button mCancelButton;

	/*
	 * 功能 ：读取参数
	 */
	private void initParam(Bundle bundle) {
		// Only keys present in the extras overwrite fields, so absent ones stay null; every value
		// is read as a string, e.g. lat "30.27" rather than a double.
		if (bundle == null) {
			return;
		}

		if (bundle.containsKey("sname")) {
			mSName = bundle.getString("sname");
		}
		if (bundle.containsKey("slat")) {
			mSLat = bundle.getString("slat");
		}
		if (bundle.containsKey("slon")) {
			mSLon = bundle.getString("slon");
		}

		if (bundle.containsKey("lat")) {
			mLat = bundle.getString("lat");
		}
		if (bundle.containsKey("lon")) {
			mLon = bundle.getString("lon");
		}
		if (bundle.containsKey("address")) {
			mAddress = bundle.getString("address");
		}
		if (bundle.containsKey("name")) {
			mName = bundle.getString("name");
		}
		if (bundle.containsKey("city")) {
			mCity = bundle.getString("city");
		}

	}

	@SuppressLint("ShowToast")
	private void initView() {
		mRootView.setOnClickListener(this);

		mAmapButton = (Button) mRootView.findViewById(R.id.amap_button);
		mAmapButton.setOnClickListener(this);
		mBaiduMapButton = (Button) mRootView.findViewById(R.id.baidu_map_button);
		mBaiduMapButton.setOnClickListener(this);
		mGoogleMapButton = (Button) mRootView.findViewById(R.id.google_map_button);
		mGoogleMapButton.setOnClickListener(this);
		mCancelButton = (Button) mRootView.findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(this);

		// Baidu needs an address because its destination-only URI is built from it. When Baidu is
		// hidden, the Amap button takes the footer-cell background instead.
		if (isAppInstalled(this, BAIDU_MAP_PACKAGE) && !TextUtils.isEmpty(mAddress)) {
			mBaiduMapButton.setVisibility(View.VISIBLE);
		} else {
			mBaiduMapButton.setVisibility(View.GONE);
			mAmapButton.setBackgroundResource(R.drawable.bg_round_rectangle_cell_footer);
		}

		// Amap needs both coordinates, since its URIs pass them as lat/lon or dlat/dlon.
		if (isAppInstalled(this, AMAP_MAP_PACKAGE) && !TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
			mAmapButton.setVisibility(View.VISIBLE);
		} else {
			mAmapButton.setVisibility(View.GONE);
		}

		if (isAppInstalled(this, GOOGLE_MAP_PACKAGE) && !TripSwitcher.isSwitchOn(DISABLE_GOOGLE_MAP)) {
			mGoogleMapButton.setVisibility(View.VISIBLE);
		} else {
			mGoogleMapButton.setVisibility(View.GONE);
		}

		// This checks installation only. If apps are installed but every map button was hidden for
		// missing data, the chooser still opens with only the cancel button.
		if (!isAppInstalled(this, BAIDU_MAP_PACKAGE) && !isAppInstalled(this, AMAP_MAP_PACKAGE) && !isAppInstalled(this, GOOGLE_MAP_PACKAGE)) {
			mRootView.setVisibility(View.VISIBLE);
			UIHelper.showToast(this, "亲，请安装地图类应用", Toast.LENGTH_LONG);
			finish();
		} else {
			mRootView.setVisibility(View.VISIBLE);
		}
	}

	private boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, and that case
			// maps to false.
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("StackTrace", e);
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == mAmapButton) {

				String panoUri = "androidamap://navi?sourceApplication=" + mAppName + "&lat=" + mLat + "&lon=" + mLon + "&dev=0";

				if (!TextUtils.isEmpty(mSLat) && !TextUtils.isEmpty(mSLon)) {
					panoUri = "androidamap://route?sourceApplication=" + mAppName + "&slat=" + mSLat + "&slon=" + mSLon + "&sname=" + this.mSName
							+ "&dlat=" + mLat + "&dlon=" + mLon + "&dname=" + mAddress + "&m=0&t=2&dev=0";
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(panoUri));
				intent.setPackage("com.autonavi.minimap");
				this.startActivity(intent);
			} else if (v == mBaiduMapButton) {
				Intent intent = null;
				try {
					String uri;
					if (!TextUtils.isEmpty(mSLat) && !TextUtils.isEmpty(mSLon)) {
						uri = "intent://map/direction?" + "origin=latlng:" + Uri.encode(mSLat) + "," + Uri.encode(mSLon) + "|name:" + Uri.encode(mSName)
								+ "&destination=latlng:" + Uri.encode(mLat) + ","
								+ Uri.encode(mLon) + "|name:" + Uri.encode(mAddress) + "&mode=driving&region=" + Uri.encode(mCity)
								+ "&coord_type=gcj02&src=appName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					} else {
						uri = "intent://map/direction?" + "destination=" + Uri.encode(mAddress) + "&mode=driving&region=" + Uri.encode(mCity)
								+ "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					}
					intent = Intent.getIntent(uri);
				} catch (URISyntaxException e) {
					Log.w("StackTrace", e);
				}
				this.startActivity(intent);
			} else if (v == mGoogleMapButton) {
				Intent intent = null;
				try {
					// Without a full start point it uses the google.navigation scheme limited to
					// the Maps package; with one, it opens a maps URL with saddr and daddr aimed
					// at a specific Maps activity class.
					if (TextUtils.isEmpty(mSLat) || TextUtils.isEmpty(mSLon)) {
						String uri = "google.navigation:q=" + mLat + "," + mLon;
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						intent.setPackage("com.google.android.apps.maps");
					} else {
						String uri = "http://maps.google.cn/maps?saddr=" + mSLat + "," + mSLon + "&daddr=" + mLat + "," + mLon;
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					}

				} catch (Exception e) {
					Log.w("StackTrace", e);
				}
				this.startActivity(intent);
			} else if (v == mCancelButton || v == mRootView) {
				finish();
			}
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context;
		try {
			context = getApplicationContext();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// labelRes is the resource id of the application label; if resolving it fails, the
			// Throwable is logged and mAppName stays null.
			int stringId = packageInfo.applicationInfo.labelRes;
			mAppName = context.getResources().getString(stringId);
		} catch (Throwable e) {
			Log.w("StackTrace", e);
		}

		Intent intent = getIntent();
		if (intent != null) {
			try {
				mBundle = intent.getExtras();
			} catch (Exception e) {
				Log.w("StackTrace", e);
			}
			initParam(mBundle);
		}

		mRootView = LayoutInflater.from(this).inflate(R.layout.commbiz_map, null);
		// Kept hidden until initView has settled which buttons are visible, so buttons about to be
		// removed never appear.
		mRootView.setVisibility(View.GONE);
		this.setContentView(mRootView);
		initView();
	}
}
