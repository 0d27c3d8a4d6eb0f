/*
 * Top-level Gson target: the "pollingLocations" array becomes ElectionPoll entries, and the list
 * stays null when the key is absent.
 */
package com.zenrevel.android.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ElectionPollRoot{

    @SerializedName("pollingLocations")
    @Expose
    private List<ElectionPoll> pollingLocations;

    public List<ElectionPoll> getPollingLocations() {
        return pollingLocations;
    }

    public void setPollingLocations(List<ElectionPoll> pollingLocations) {
        this.pollingLocations = pollingLocations;
    }
}
