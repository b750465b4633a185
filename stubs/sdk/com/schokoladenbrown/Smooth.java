// Stand-in for the Smooth image-resizing library (native code, which can't run here): rescales a
// bitmap with Android's filtered scaling; the algorithm asked for (LANCZOS) and its parameter are
// approximated by that filter.
package com.schokoladenbrown;

import android.graphics.Bitmap;

public final class Smooth {
    private Smooth() {
    }

    public static Bitmap rescale(Bitmap src, int width, int height, AlgoParametrized1 algo, double parameter) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public enum AlgoParametrized1 {
        LANCZOS
    }
}
