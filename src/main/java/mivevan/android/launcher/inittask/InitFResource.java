/*
 * Launch task whose execute does no work, next to a package-visible static AssetManager field.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;
import android.content.res.AssetManager;

import mivevan.android.launchman.inittask.InitTask;

public class InitFResource implements InitTask {

    static AssetManager assetManager;

    @Override
    public void execute(Context context) {

    }
}
