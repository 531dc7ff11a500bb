/*
 * PlayLayout's five-argument initeData posts complete with the canvas selected at that time.
 */
package com.obrarix.entity;

/**
 * told once the players that a new node list replaces have stopped.
 */
public interface StopLisenter {
    void complete(VideoCanvas canvas);
}
