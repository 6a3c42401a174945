package standin.backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the loyalty backend's data store: businesses, codes, keywords and accounts, held in
 * memory and loaded from the seed file standin/backend/seed.json. Field names follow the seed file.
 */
public class Data {
	static final String SeedFile = "/standin/backend/seed.json";

	public static class Location {
		public int store_id;
		public String store_name, street, city, state, code, country, phone_no;
		public double lat, lon;
	}

	public static class News {
		public int news_id;
		public String title, content, start_date, end_date;
		public boolean featured;
	}

	public static class Reward {
		public int reward_id;
		public String reward_name, terms;
		public int required_points;
		public int valid_days = 30;
	}

	public static class Task {
		public String task_name, deal_start, deal_end;
		public int points;
	}

	public static class Business {
		public int id, program_id, joining_points, share_points, card_link;
		public String name, secondary_name, description, joining_reward, birthday_reward, cost_rating, twitter, email, colour, since;
		public double star_rating;
		public List<String> category = new ArrayList<String>(), gallery = new ArrayList<String>();
		public List<Location> locations = new ArrayList<Location>();
		public List<News> news = new ArrayList<News>();
		public List<Reward> rewards = new ArrayList<Reward>();
		public List<Task> tasks = new ArrayList<Task>();

		public Reward reward(int rewardId) {
			for (Reward r : rewards) if (r.reward_id == rewardId) return r;
			return null;
		}
	}

	/** A code to scan or a keyword to enter. A single-use one is spent by its first use, by anyone. */
	public static class Code {
		public String code, title;
		public int business, points;
		public boolean single_use;
	}

	public static class Membership {
		public int business, points;
		public String since = Data.time(0);
		public int push = 1, news = 1, referrals = 1, location = 1;
	}

	/** A reward held by an account (the reward bank). is_reward 1: bought in the store, 0: a joining gift. */
	public static class BankRow {
		public int row_id, reward_id, business, is_reward = 1;
		public String reward_name, terms, expire_date;
		/** Redeem time, null while unused. */
		public String redeemed;
		public String code;
		public int fb_shared, tw_shared;
	}

	public static class Activity {
		public String time = Data.time(0), activity, amount = "0.00";
		public int business, points;
	}

	public static class Card {
		public int card_id;
		public String card_info;
	}

	public static class Account {
		public String email, password, fname, lname, phone_number, twitter, address, zip, city, state, country, gender, dob;
		public int developer;
		public String device, pushtoken;
		/** Made by a Facebook login: its password starts with "$fb". */
		public boolean facebook;
		public List<Membership> joined = new ArrayList<Membership>();
		public List<BankRow> rewards = new ArrayList<BankRow>();
		public List<Activity> activity = new ArrayList<Activity>();
		public List<Card> cards = new ArrayList<Card>();
		/** Referral codes by "businessId:shareType". */
		public Map<String, String> share_codes = new LinkedHashMap<String, String>();

		public Membership membership(int businessId) {
			for (Membership m : joined) if (m.business == businessId) return m;
			return null;
		}

		public int points(int businessId) {
			Membership m = membership(businessId);
			return m == null ? 0 : m.points;
		}
	}

	public static class TwitterUser {
		public long user_id;
		public String screen_name, name;
	}

	public List<Business> businesses = new ArrayList<Business>();
	public List<Code> codes = new ArrayList<Code>();
	public List<Code> keywords = new ArrayList<Code>();
	public List<Account> accounts = new ArrayList<Account>();
	public TwitterUser twitter_user;
	/** Single-use codes and keywords already spent. */
	public transient Set<String> used = new HashSet<String>();
	private transient int nextId = 5000;

	static Data load() {
		Reader in = new InputStreamReader(Data.class.getResourceAsStream(SeedFile), StandardCharsets.UTF_8);
		Data d = new Gson().fromJson(in, Data.class);
		d.used = new HashSet<String>();
		d.nextId = 5000;
		// Seed bank rows name a business and reward only: fill in the rest as a purchase would.
		for (Account a : d.accounts) {
			for (BankRow row : a.rewards) {
				Reward r = d.business(row.business).reward(row.reward_id);
				row.row_id = d.nextId();
				row.reward_name = r.reward_name;
				row.terms = r.terms;
				row.expire_date = time(r.valid_days);
			}
		}
		return d;
	}

	synchronized int nextId() {
		return ++nextId;
	}

	Business business(int id) {
		for (Business b : businesses) if (b.id == id) return b;
		return null;
	}

	Account account(String email) {
		for (Account a : accounts) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
		return null;
	}

	/** Number of accounts that joined a business. */
	int members(int businessId) {
		int n = 0;
		for (Account a : accounts) if (a.membership(businessId) != null) n++;
		return n;
	}

	/** Now plus a number of days, as "yyyy-MM-dd HH:mm:ss" (24-hour). */
	static String time(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + days * 86400000L);
	}
}
