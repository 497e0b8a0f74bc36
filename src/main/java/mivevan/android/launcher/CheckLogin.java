/*
 * Router intent filter that applies NeedLogin unchanged, ordered by sort value 20000 and found
 * through AutoService.
 */
package mivevan.android.launcher;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.NeedLogin;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

@RouterConfig(sort = 20000)
@AutoService(RouterIntentFilter.class)
public class CheckLogin extends NeedLogin {

}
