/*
 * Callback contract that passes on the position of an item the user selected.
 */
package com.zenradex.allremote.remotecontrol;

public interface ItemCallback {
    public void onSelected(int position);
}
