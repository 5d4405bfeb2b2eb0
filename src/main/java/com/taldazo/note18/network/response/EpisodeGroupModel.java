/*
 * Groups a run of EpisodesResponse items with start and end numbers and a selection flag, all
 * reached through final getters and setters.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

import java.util.List;

public final class EpisodeGroupModel {
    /**
     * start and end are set independently: nothing here checks that start is not above end or that
     * they match the size of episodes.
     */
    private int start;
    private int end;
    private boolean isSelected;
    /**
     * Null until setEpisodes is called, so readers of getEpisodes must handle null.
     */
    @Nullable
    private List<EpisodesResponse> episodes;

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }


    @Nullable
    public final List<EpisodesResponse> getEpisodes() {
        return this.episodes;
    }


    public final void setStart(int start) {
        this.start = start;
    }


    public final void setEnd(int end) {
        this.end = end;
    }


    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public final void setEpisodes(@Nullable List<EpisodesResponse> episodes) {
        this.episodes = episodes;
    }


}
