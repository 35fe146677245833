package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

/**
 * The ad config, kept as JSON under "examining" and in the remote database. Each seldom slot is
 * read by gulf.
 */
public class handel
{
    public long clifford, raton, gameboy, province, ignoring;
    public String levitra, zeta, liking, recruiter;
    public String seldom11, seldom12, seldom21, seldom22, seldom31, seldom32, seldom41, seldom42;
}
