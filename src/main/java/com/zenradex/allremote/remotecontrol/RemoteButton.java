/*
 * Plain data record with public fields and no behaviour; Gson reads and writes these fields by
 * their names, so renaming one changes the stored form.
 */
package com.zenradex.allremote.remotecontrol;

/**
 * One saved remote as listed by SavedRemotesActivity and stored by ObjectListStore through Gson.
 * remoteKey is the last "@" part of the favourite's file name, fileName the whole name.
 */
public class RemoteButton {
    public String type;
    public String iconName;
    public String name;
    public String company;
    public String fileName;
    public String remoteKey;
    public int index;
}
