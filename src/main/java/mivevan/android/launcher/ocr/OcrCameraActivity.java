/*
 * Hosts the scanning screen. onCreate builds a full-window FrameLayout in code, makes it the
 * content view and puts a new OcrCameraFragment into it, handing over the activity's arguments.
 * The fragment is kept in a field so that onActivityResult can pass each result on to it once the
 * base class has handled it.
 */
package mivevan.android.launcher.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mivevan.android.launcher.R;
import mivevan.android.page.BaseFitDensityActivity;

//扫描页独独有一个view Fragment
public class OcrCameraActivity extends BaseFitDensityActivity {
    private OcrCameraFragment ocrCameraFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment is only created in onCreate, so the null check covers a result that arrives
        // before it exists.
        OcrCameraFragment fragment = this.ocrCameraFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The container is built in code and takes the shared fragment_container id so replace()
        // can target it; MATCH_PARENT makes it fill the window.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.fragment_container);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
        OcrCameraFragment fragment = new OcrCameraFragment();
        this.ocrCameraFragment = fragment;
        fragment.setArguments(getArguments());
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved, but
        // the change is then not kept in that saved state.
        getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), this.ocrCameraFragment).commitAllowingStateLoss();
    }

    @Override
    public String getPageName() {
        // Page name reported to the base class; the spm value below is left empty.
        return "page_ocr_home";
    }

    @Override
    public String getPageSpmCnt() {
        return "";
    }
}
