/*
 * Plain holder pairing a handel with a long timestamp, both public.
 */
package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

public class AdSession
{
    public handel handle;
    public long timestamp;
}
