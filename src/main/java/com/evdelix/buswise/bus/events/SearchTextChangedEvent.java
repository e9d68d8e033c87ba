/*
 * Bus event posted by SearchField with the current text, or null when the field is empty.
 */
package com.evdelix.buswise.bus.events;

public class SearchTextChangedEvent {
  private static final String TAG = "SearchTextChanged";

  public String searchText;

  public SearchTextChangedEvent(String searchText) {
    this.searchText = searchText;
  }
}
