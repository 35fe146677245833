package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

/**
 * One ad slot of the config: "network,id,shows a day,clicks a day,start index,every n-th,cap,
 * transition ms". A slot without eight fields leaves every field 0 or "", so no ad is requested.
 */
public class gulf
{
    public String compassion = "";
    public String hash = "";
    public long samudra, breaks, assertion, latafat, lever, ekachandra;

    public gulf(String slot)
    {
        String[] items = slot.split(",");
        if (items.length != 8)
            return;
        compassion = items[0];
        hash = items[1];
        samudra = Long.parseLong(items[2]);
        breaks = Long.parseLong(items[3]);
        assertion = Long.parseLong(items[4]);
        latafat = Long.parseLong(items[5]);
        lever = Long.parseLong(items[6]);
        ekachandra = Long.parseLong(items[7]);
    }
}
