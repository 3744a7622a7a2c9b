package com.beltenor.opengl.util;

import android.opengl.Matrix;

public class MatrixUtils {
    /** Mirrors the 4x4 matrix m in place on the chosen axes. */
    public static void flip(float[] m, boolean x, boolean y) {
        Matrix.scaleM(m, 0, x ? -1f : 1f, y ? -1f : 1f, 1f);
    }
}
