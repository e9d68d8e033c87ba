/*
 * Bus event pairing a search term with its list of Vehicle results; the constructor replaces the
 * default empty list, so passing null leaves it null.
 */
package com.evdelix.buswise.bus.events;

import com.evdelix.buswise.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class SearchResultEvent {
  private static final String TAG = SearchResultEvent.class.getSimpleName();

  public String searchTerm;
  public List<Vehicle> searchResult = new ArrayList<>();

  public SearchResultEvent(String searchTerm, List<Vehicle> searchResult) {
    this.searchTerm = searchTerm;
    this.searchResult = searchResult;
  }
}
