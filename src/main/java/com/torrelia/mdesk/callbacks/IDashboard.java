/*
 * Callbacks a dashboard host implements to toggle side menus by tag and switch the map to or from
 * satellite view.
 */
package com.torrelia.mdesk.callbacks;

public interface IDashboard {
    void showMenu(String menuselect,int tag);
    void hideMenu(String menuselect,int tag);
    void showMapChanges(boolean isSatellite);
}
