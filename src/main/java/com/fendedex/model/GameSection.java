/*
 * Plain holder for one section's title, whether that title is shown, and its list of game entries.
 */
package com.fendedex.model;

import java.util.List;

final class GameSection {
    protected String title;
    protected boolean showTitle;
    protected List<CrossAppInfo> games;
    public GameSection(String title, boolean show ,List<CrossAppInfo> crossAppInfos) {
        this.title = title;
        this.showTitle = show;
        this.games = crossAppInfos;
    }
}
