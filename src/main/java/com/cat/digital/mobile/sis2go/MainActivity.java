/*
 * Registers the tar.gz extraction plugin and the Firebase analytics plugin before handing off to
 * the Capacitor bridge activity, since Capacitor builds its bridge with registered plugins inside
 * super.onCreate.
 */
package com.cat.digital.mobile.sis2go;

import android.os.Bundle;

import com.cat.targzextractplugin.TarGzExractor;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.community.firebaseanalytics.FirebaseAnalytics;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(TarGzExractor.class);
        registerPlugin(FirebaseAnalytics.class);

        super.onCreate(savedInstanceState);

    }

}
