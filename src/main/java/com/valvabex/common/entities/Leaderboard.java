/*
 * Serializable board that holds a tag, a display name, a list of entries and the current user's
 * own entry kept apart from that list.
 */
package com.valvabex.common.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Leaderboard implements Serializable {
	public static final String UserEntryTag = "user";
	public static final String BoardTag = "board";
	public static final String BoardIdTag = "tag";
	
	private static final long serialVersionUID = 5760012982861304389L;
	
	private ArrayList<LeaderboardEntry> entries;
	private LeaderboardEntry userEntry;
	private String boardName;
	private String tag;
	
	/**
	 * Treats the first entry as the user's own and the rest as the board. For example, three
	 * entries give a two-entry board. An empty list throws.
	 */
	public Leaderboard(String tag, String name, List<LeaderboardEntry> newEntries) {
		this(tag, name, newEntries.subList(1, newEntries.size()), newEntries.get(0));
	}
	
	public Leaderboard(String tag, String name, List<LeaderboardEntry> newEntries, LeaderboardEntry userEntry) {
		this.tag = tag;
		// Without a name, the tag is capitalized for display, so "weekly" becomes "Weekly". A null
		// name with an empty or null tag throws.
		this.boardName = name == null ? tag.substring(0, 1).toUpperCase() + tag.substring(1) : name;
		
		entries = new ArrayList<LeaderboardEntry>();
		// Copies into a new ArrayList so the board no longer depends on the passed list, which may
		// be a subList view.
		entries.addAll(newEntries);
		
		this.userEntry = userEntry;
	}
	
	public LeaderboardEntry getUserEntry() {
		return userEntry;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getName() {
		return boardName;
	}
	
	public List<LeaderboardEntry> getEntries() {
		return entries;
	}
}
