package com.dranotia.imaging.mobile.activities;

/**
 * A mutable pair of strings; both fields start empty rather than null.
 */
public class StringPair
{
    public String first;
    public String second;

    public StringPair()
    {
        first = "";
        second = "";
    }
}
