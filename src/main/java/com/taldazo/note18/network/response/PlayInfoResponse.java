/*
 * One episode source, ordered against others by how many episodes it holds.
 */
package com.taldazo.note18.network.response;

import java.util.ArrayList;

public class PlayInfoResponse implements Comparable<PlayInfoResponse>{

    public int id;
    public ArrayList<EpisodesResponse> episodes;
    public int weight;
    public int down;
    public boolean isSelected;
    public boolean hasDownloads;

    @Override
    public int compareTo(PlayInfoResponse o) {
        // Returns 0 when either list or the other object is null. Otherwise it subtracts sizes,
        // e.g. 3 against 5 episodes gives -2, so the shorter list sorts first.
        if (episodes == null || o == null || o.episodes == null)
            return 0;

        return episodes.size() - o.episodes.size();
    }

}
