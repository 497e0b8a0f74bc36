// Stand-in for the Flutter engine's io.flutter.plugin.common.PluginRegistry: the listener types a plugin
// adds to its activity binding, and the old-style Registrar.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface Registrar {
        BinaryMessenger messenger();
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
