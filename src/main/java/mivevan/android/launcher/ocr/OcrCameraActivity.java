package mivevan.android.launcher.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mivevan.android.launcher.R;
import mivevan.android.page.BaseFitDensityActivity;

//扫描页独独有一个view Fragment
public class OcrCameraActivity extends BaseFitDensityActivity {
    /**
     * Kept so activity results can be forwarded to the fragment; it stays null until onCreate
     * runs.
     */
    private OcrCameraFragment ocrCameraFragment;

    @Override
    protected void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        OcrCameraFragment ocrCameraFragment2 = this.ocrCameraFragment;
        if (ocrCameraFragment2 != null) {
            ocrCameraFragment2.onActivityResult(i, i2, intent);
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
        OcrCameraFragment ocrCameraFragment2 = new OcrCameraFragment();
        this.ocrCameraFragment = ocrCameraFragment2;
        ocrCameraFragment2.setArguments(getArguments());
        // commitAllowingStateLoss does not throw if state was already saved, but this transaction
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), this.ocrCameraFragment).commitAllowingStateLoss();
    }

    @Override
    public String getPageName() {
        return "page_ocr_home";
    }

    @Override
    public String getPageSpmCnt() {
        return "";
    }
}
