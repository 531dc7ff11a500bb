/*
 * Keeps one process-wide static value that other classes read and write directly.
 */
package com.obrarix;

public class AcNativeSetting {
    /**
     * the "fluent" setting, read by the live view when it is created.
     */
    public static int fluent;
}
