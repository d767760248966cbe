/*
 * Plain data holder with public fields and no logic.
 */
package com.garravex.bean;

public class SdInfo
{
    public long SdCarCapacity;
    public int PerSent;
    public int RecordCount;
    public int PictureCount;
    public int online;
}
