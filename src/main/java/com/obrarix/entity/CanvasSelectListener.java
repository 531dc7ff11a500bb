/*
 * Called by PlayLayout when a canvas is selected, with the previous and new index; the two are
 * equal when the same canvas is selected again.
 */
package com.obrarix.entity;

public interface CanvasSelectListener {
    void onCanvasSelect(int oldIndex, int currentIndex);
}
