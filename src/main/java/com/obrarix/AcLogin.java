/*
 * Holds a static path shared across activities; AcMain fills it in onCreate.
 */
package com.obrarix;

public class AcLogin {
    /**
     * where the live view's devices are saved between runs; AcMain sets it.
     */
    public static String nodeMemoryPath;
}
