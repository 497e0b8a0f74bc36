/*
 * Hosts OcrRouterFragment the same way OcrCameraActivity hosts its fragment. The fragment gets the
 * activity's arguments, and every activity result is passed on to it after the base class sees it.
 */
package mivevan.android.launcher.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mivevan.android.launcher.R;
import mivevan.android.page.BaseFitDensityActivity;

//进入到扫描页
public class OcrRouterActivity extends BaseFitDensityActivity {
    private OcrRouterFragment routerFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment field is set in onCreate; until then, results are not forwarded.
        OcrRouterFragment fragment = this.routerFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The container is built in code with the shared fragment_container id so replace() can
        // target it.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.fragment_container);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
        OcrRouterFragment ocrRouterFragment = new OcrRouterFragment();
        this.routerFragment = ocrRouterFragment;
        ocrRouterFragment.setArguments(getArguments());
        // The commit goes through even after state is saved, but the change is not kept in that
        // state.
        getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), this.routerFragment).commitAllowingStateLoss();
    }

    @Override
    public String getPageName() {
        return "page_ocr_router";
    }

    @Override
    public String getPageSpmCnt() {
        return "";
    }
}
