package in.renvalio.Yuki.data.search;

import in.renvalio.Yuki.data.Activity;

import java.io.Serializable;

/**
 * One page of activities found by a search, with the total number of matches.
 */
public class ActivitiesTip implements Serializable {
    private Activity[] activities;
    private int total;

    public Activity[] getActivities() {
        return activities;
    }

    public int getTotal() {
        return total;
    }
}
