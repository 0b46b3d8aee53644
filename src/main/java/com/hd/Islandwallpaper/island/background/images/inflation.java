/*
 * Plain data holder with only public mutable fields: four named strings, eight medium strings in
 * numbered pairs, and five longs, with no methods.
 */
package com.hd.Islandwallpaper.island.background.images;

public class inflation {
    public String hospitals;
    public String xlibs;
    public String oliver;
    public String metro;
    public long chemically;
    public String medium11;
    public String medium12;
    public String medium21;
    public String medium22;
    public String medium31;
    public String medium32;
    public String medium41;
    public String medium42;
    public long character;
    public long disorder;
    public long pilates;
    public long gras;
}
