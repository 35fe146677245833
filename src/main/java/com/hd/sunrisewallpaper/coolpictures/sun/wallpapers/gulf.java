package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

/**
 * One ad slot of the config: "network,id,shows a day,clicks a day,start index,every n-th,draw
 * limit,transition ms". A slot without eight fields leaves every field 0 or "", so no ad is
 * requested.
 */
public class gulf
{
    public String network = "";
    public String adId = "";
    public long maxShowsPerDay, maxClicksPerDay, startIndex, showEvery, drawLimit, transitionMs;

    public gulf(String slot)
    {
        String[] items = slot.split(",");
        if (items.length != 8)
            return;
        network = items[0];
        adId = items[1];
        maxShowsPerDay = Long.parseLong(items[2]);
        maxClicksPerDay = Long.parseLong(items[3]);
        startIndex = Long.parseLong(items[4]);
        showEvery = Long.parseLong(items[5]);
        drawLimit = Long.parseLong(items[6]);
        transitionMs = Long.parseLong(items[7]);
    }
}
