/*
 * Data holder pairing an inflation record with a long field, genome.
 */
package com.hd.Islandwallpaper.island.background.images;

public class hanan {
    public inflation dues;
    public long genome;
}
