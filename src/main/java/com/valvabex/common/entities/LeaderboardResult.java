/*
 * Parses a leaderboard JSON string into Leaderboard objects. It can be guided by a LeaderboardSpec
 * that supplies board tags and display names. The constructors only store the string and the spec,
 * and init must run before getBoards returns anything but null. init throws JSONException on
 * malformed input or missing keys. Parsing goes through the New Relic instrumentation wrappers
 * around org.json and Gson. getBoardName prefers the spec's name at a position and otherwise asks
 * the parsed board.
 */
package com.valvabex.common.entities;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The source is either a JSON array of objects carrying "tag", "user" and "board"
 * fields, or a JSON object mapping each board tag to an array of entries.
 */
public class LeaderboardResult {
		
	/**
	 * Null until init runs. Each init call replaces it with a fresh list.
	 */
	private ArrayList<Leaderboard> boards;
	
	/**
	 * Describes the expected boards. Both lists must be non-null and hold exactly boardCount
	 * items, and names.get(i) names the board whose tag is tags.get(i).
	 */
	public static class LeaderboardSpec {
		public LeaderboardSpec(List<String> tags, List<String> names, int boardCount) {
			if (tags == null) {
				throw new IllegalArgumentException("Tags list must not be null;");
			} else {
				// For example, boardCount 3 with two tags throws here before the names are
				// checked.
				if (tags.size() != boardCount) {
					throw new IllegalArgumentException("Tags list must have " + boardCount + " entries but it has " + tags.size());
				}
			}
			
			if (names == null) {
				throw new IllegalArgumentException("Names list must not be null;");
			} else {
				if (names.size() != boardCount) {
					throw new IllegalArgumentException("Names list must have " + boardCount + " entries but it has " + names.size());
				}
			}
			
			this.tags = tags;
			this.names = names;
			this.boardCount = boardCount;
		}
		
		public final List<String> tags;
		public final List<String> names;
		public final int boardCount;
	}
	private LeaderboardSpec spec = null;
	
	/**
	 * init looks only at the first character: "[" selects the array path and anything else selects
	 * the object path.
	 */
	private String source;
	
	public LeaderboardResult(String json, LeaderboardSpec spec) {
		this.source = json;
		this.spec = spec;
	}
	
	public LeaderboardResult(String json) {
		this(json, null);
	}
	
	public void init() throws JSONException {
		boards = new ArrayList<Leaderboard>();
		
		if (source.startsWith("[")) {
			JSONArray srcArray = JSONArrayInstrumentation.init(source);
			
			for (int i = 0; i < srcArray.length(); i++) {
				JSONObject srcObject = srcArray.getJSONObject(i);
				
				// optString gives an empty string for a missing key. Gson turns an empty user
				// string into a null entry.
				String tag = srcObject.optString(Leaderboard.BoardIdTag);
				String userEntry = srcObject.optString(Leaderboard.UserEntryTag);
				String board = srcObject.optString(Leaderboard.BoardTag);
				
				// The "board" value is itself a key: the entries are read from the object's field
				// named by it, as getString text. With a spec, the display name is the spec name
				// for the matching tag. A tag that is not in the spec gives a null name, which
				// Leaderboard replaces with the capitalized tag.
				if (spec != null) {
					String name = null;
					int idx = spec.tags.indexOf(tag);
					
					if (idx != -1) {
						name = spec.names.get(idx);
					}
					
					Gson gson = new Gson();
					List<LeaderboardEntry> list = Arrays.asList(
							GsonInstrumentation.fromJson(gson, srcObject.getString(board), LeaderboardEntry[].class)
					);
					
					// Here the user's entry comes from its own field, so the four-argument
					// constructor keeps every list item on the board.
					LeaderboardEntry entry = GsonInstrumentation.fromJson(new Gson(), userEntry, LeaderboardEntry.class);
					
					Leaderboard b = new Leaderboard(tag, name, list, entry);
					
					boards.add(b);
				} else {
					Gson gson = new Gson();
					List<LeaderboardEntry> list = Arrays.asList(
							GsonInstrumentation.fromJson(gson, srcObject.getString(board), LeaderboardEntry[].class)
					);
					
					LeaderboardEntry entry = GsonInstrumentation.fromJson(new Gson(), userEntry, LeaderboardEntry.class);
					
					Leaderboard b = new Leaderboard(tag, null, list, entry);
					boards.add(b);
				}
			}
		} else {
			// Each key of this object maps to an entries array.
			JSONObject srcObject = JSONObjectInstrumentation.init(source);
			
			// With a spec, only the listed tags are read, in spec order. A tag that is absent from
			// the JSON throws JSONException.
			if (spec != null) {
				for (int i = 0; i < spec.boardCount; i++) {
					String tag = spec.tags.get(i);
					String name = spec.names.get(i);

					Gson gson = new Gson();
					List<LeaderboardEntry> list = Arrays.asList(
							GsonInstrumentation.fromJson(gson, srcObject.getString(tag), LeaderboardEntry[].class)
					);

					// The three-argument constructor takes each array's first element as the
					// user's entry, so an empty array throws.
					Leaderboard b = new Leaderboard(tag, name, list);
					
					boards.add(b);
				}
			} else {
				// Without a spec, every key becomes a board named by its capitalized key, in the
				// order keys() yields them. Again, the first element is treated as the user's
				// entry.
				for (Iterator<String> keys = srcObject.keys(); keys.hasNext();) {
					String board = keys.next();
					String boardString = srcObject.getString(board);
					LeaderboardEntry[] boardEntries = GsonInstrumentation.fromJson(new Gson(), boardString, LeaderboardEntry[].class);
					List<LeaderboardEntry> entryList = Arrays.asList(boardEntries);
					
					Leaderboard b = new Leaderboard(board, null, entryList);
					boards.add(b);
				}
			}
		}
	}
	
	/**
	 * Zero before init.
	 */
	public int getBoardCount() {
		return boards != null ? boards.size() : 0;
	}
	
	/**
	 * Spec names win by position even when fewer boards were parsed. For example, with 3 spec
	 * names, position 2 returns the third name whatever boards holds. Otherwise it falls back to
	 * the parsed board's name, or null.
	 */
	public String getBoardName(int position) {
		String ret = null;
		
		if (spec != null && spec.boardCount > 0 && position < spec.boardCount) {
			ret = spec.names.get(position);
		} else {
			Leaderboard lb = getBoard(position);
			
			if (lb != null) {
				ret = lb.getName();
			}
		}
		
		return ret;
	}
	
	/**
	 * Null before init or for a position at or past the end. A negative position is not
	 * range-checked.
	 */
	public Leaderboard getBoard(int position) {
		return boards != null && boards.size() > 0 && position < boards.size() ? boards.get(position) : null;
	}
	
	public List<Leaderboard> getBoards() {
		return boards;
	}
}
