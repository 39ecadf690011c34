// Small stand-in for lib_zxing's ZXingLibrary (library not on Maven Central). The stand-in's encoding and decoding
// need no display settings, so there is nothing to prepare.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
