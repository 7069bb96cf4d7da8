package com.umeng.socialize;

/**
 * Stand-in for Umeng Social's Config: OpenEditor asks for the share editor, which the share
 * stand-in does not have.
 */
public class Config {
    public static boolean OpenEditor = true;
}
