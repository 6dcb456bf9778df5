package com.iflytek.xiri.video.channel;

/**
 * Stand-in for the voice assistant's channel entry (a host program, not rebuilt).
 */
public class ChannelItem {
    public String name;
    public int number;
    public int cachehours;
}
