package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

/**
 * The remote record: the config version and the config itself.
 */
public class cyclone
{
    public long videotape;
    public handel ayush;
}
