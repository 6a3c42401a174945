package standin.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.backend.Data.Account;
import standin.backend.Data.BankRow;
import standin.backend.Data.Business;
import standin.backend.Data.Card;
import standin.backend.Data.Code;
import standin.backend.Data.Location;
import standin.backend.Data.Membership;
import standin.backend.Data.News;
import standin.backend.Data.Reward;

/**
 * Stand-in for the loyalty backend's mobile API (the same paths under /api and
 * /devapi): accounts and sessions, retailers, news, rewards, scans and linked cards. Replies take the
 * JSON shapes the app's entities read; errors are {"error":code,"message":text} with HTTP 200.
 */
class Api {
	/** An API error code (BaseApiError, ApiErrorCode) with its message. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static class Session {
		final Account account;
		final String secret;

		Session(Account account, String secret) {
			this.account = account;
			this.secret = secret;
		}
	}

	private final Data d;
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	Api(Data d) {
		this.d = d;
	}

	int sessions(Account a) {
		int n = 0;
		for (Session s : sessions.values()) if (s.account == a) n++;
		return n;
	}

	StandInBackend.Reply handle(String route, Map<String, String> p) {
		try {
			Object ret = open(route, p);
			if (ret == null) ret = member(route, p, account(p));
			return StandInBackend.Reply.json(200, ret);
		} catch (Fail f) {
			return StandInBackend.Reply.json(f.code == 404 ? 404 : 200, obj("error", f.code, "message", f.getMessage()));
		}
	}

	/** Calls that need no login; null for the others. */
	private Object open(String route, Map<String, String> p) {
		String email = p.get("user"), pass = p.get("pass");
		Account a;
		switch (route) {
		case "POST user/auth":
			a = d.account(email);
			if (a == null || a.password == null || !a.password.equals(pass)) throw new Fail(602, "Wrong email or password");
			return login(a, p);
		case "POST user/signup":
			if (!"1234".equals(p.get("secure_sig"))) throw new Fail(605, "Signup signature check failed");
			if (!validEmail(email)) throw new Fail(802, "Invalid email");
			if (d.account(email) != null) throw new Fail(801, "Email already registered");
			if (empty(pass)) throw new Fail(601, "Missing password");
			a = new Account();
			a.email = email;
			a.password = pass;
			d.accounts.add(a);
			return login(a, p);
		case "POST user/fbauth":
			if (empty(pass)) throw new Fail(606, "Invalid Facebook token");
			if (!validEmail(email)) throw new Fail(802, "Invalid email");
			a = d.account(email);
			if (a == null) {
				a = new Account();
				a.email = email;
				a.facebook = true;
				a.password = "$fb" + TwitterStandIn.hex(12);
				d.accounts.add(a);
			} else if (!a.facebook) {
				throw new Fail(808, "This account signs in with a password");
			}
			return login(a, p);
		case "POST user/logout":
			Session s = sessions.remove(p.get("public_key"));
			return obj("login", 0, "push", s == null ? null : s.account.pushtoken, "realm", "standin");
		case "POST user/reset":
			return obj("success", d.account(p.get("email")) != null ? "true" : "false");
		default:
			return null;
		}
	}

	private Map<String, Object> login(Account a, Map<String, String> p) {
		if (p.containsKey("device")) a.device = p.get("device");
		if (p.containsKey("pushtoken")) a.pushtoken = p.get("pushtoken");
		String pk = TwitterStandIn.hex(16), sk = TwitterStandIn.hex(20);
		sessions.put(pk, new Session(a, sk));
		return obj("login", 1, "user", a.email, "pass", a.facebook ? a.password : null, "realm", "standin", "signature_method", "SHA1",
				"public_key", pk, "secret_key", sk, "ttl", Data.time(1));
	}

	/** The logged-in account: public_key known (else 603) and sig = sha1(public_key + "m0rt!" + secret_key) (else 604). */
	private Account account(Map<String, String> p) {
		String pk = p.get("public_key");
		Session s = sessions.get(pk);
		if (s == null) throw new Fail(603, "Invalid token");
		if (!sha1(pk + "m0rt!" + s.secret).equals(p.get("sig"))) throw new Fail(604, "Invalid signature");
		return s.account;
	}

	private Object member(String route, Map<String, String> p, Account a) {
		Business b;
		Membership m;
		BankRow row;
		Card card;
		List<Object> list = new ArrayList<Object>();
		switch (route) {
		case "GET user/profile":
			return profile(a);
		case "POST user/profile/edit":
			for (String k : Arrays.asList("email", "dob", "fname", "lname", "gender", "zip", "country", "state", "city", "address", "twitter", "phone_number")) {
				String v = p.get(k);
				if (empty(v)) continue;
				switch (k) {
				case "email": setEmail(a, v); break;
				case "dob": a.dob = v; break;
				case "fname": a.fname = v; break;
				case "lname": a.lname = v; break;
				case "gender": a.gender = v.substring(0, 1).toUpperCase(); break;
				case "zip": a.zip = v; break;
				case "country": a.country = v; break;
				case "state": a.state = v; break;
				case "city": a.city = v; break;
				case "address": a.address = v; break;
				case "twitter": a.twitter = v; break;
				default: a.phone_number = v;
				}
			}
			return profile(a);
		case "POST user/email":
			setEmail(a, p.get("email"));
			return obj("msg", "Email changed");
		case "POST user/password":
			if (a.password == null || !a.password.equals(p.get("old_pass"))) throw new Fail(804, "Wrong password");
			if (empty(p.get("new_pass"))) throw new Fail(601, "Missing new password");
			a.password = p.get("new_pass");
			return obj("msg", "Password changed");

		case "GET retailers/sync":
			Set<Integer> local = new LinkedHashSet<Integer>();
			for (String s : (p.containsKey("local_list") ? p.get("local_list") : "").split(",")) {
				if (s.trim().matches("-?\\d+")) local.add(Integer.parseInt(s.trim()));
			}
			for (Membership j : a.joined) {
				b = d.business(j.business);
				if (!local.contains(b.id)) list.add(obj("retailer_id", b.id, "name", b.name, "secondary_name", b.secondary_name,
						"share_code", a.share_codes.containsKey(b.id + ":1") ? a.share_codes.get(b.id + ":1") : a.share_codes.get(b.id + ":2"),
						"share_qr_code", a.share_codes.get(b.id + ":3")));
			}
			List<Integer> remove = new ArrayList<Integer>();
			for (int id : local) if (a.membership(id) == null) remove.add(id);
			return obj("add", list, "remove", remove);
		case "GET news":
			List<Object> featured = new ArrayList<Object>();
			for (Business x : d.businesses) {
				for (News n : x.news) {
					if (n.featured) featured.add(news(x, n, obj("retailer_name", x.name, "secondary_name", x.secondary_name)));
				}
			}
			for (Membership j : a.joined) {
				if (j.news != 1) continue;
				b = d.business(j.business);
				List<Object> items = new ArrayList<Object>();
				for (News n : b.news) if (!n.featured) items.add(news(b, n, obj()));
				list.add(obj("retailer_name", b.name, "retailer_id", b.id, "secondary_name", b.secondary_name, "news", items));
			}
			return obj("featured_news", featured, "retailer_list", list);
		case "GET dashboard":
			List<Membership> ms = new ArrayList<Membership>(a.joined);
			Collections.sort(ms, dashboardOrder(a, p));
			for (Membership j : ms) {
				b = d.business(j.business);
				list.add(obj("retailer_id", b.id, "retailer_name", b.name, "reward_count", rewardCount(a, b.id),
						"program", list(obj("program_id", b.program_id, "program_name", b.name, "points", j.points)),
						"card_link", b.card_link, "distance", round(distance(nearest(b, p), p))));
			}
			return list;
		case "GET discover":
			List<Business> found = new ArrayList<Business>();
			for (Business x : d.businesses) {
				if (a.membership(x.id) == null && within(distance(nearest(x, p), p), p.get("rad"))) found.add(x);
			}
			Collections.sort(found, discoverOrder(p));
			for (Business x : found) {
				Location l = nearest(x, p);
				list.add(obj("retailer_id", x.id, "retailer_name", x.name, "secondary_name", x.secondary_name, "joining_reward", x.joining_reward,
						"distance", round(distance(l, p)), "number_of_users", d.members(x.id), "business_join_date", x.since,
						"company_desc", x.description, "card_link", x.card_link, "store_name", l.store_name, "street", l.street,
						"city", l.city, "state", l.state, "code", l.code, "country", l.country, "phone_no", l.phone_no,
						"store_id", l.store_id, "twitter_account", x.twitter, "email", x.email));
			}
			return list;
		case "POST retailers/subscribe":
			b = business(p);
			if (a.membership(b.id) != null) throw new Fail(807, "Already joined " + b.name);
			m = join(a, b);
			// A business without a joining or birthday reward leaves that list out.
			return obj("retailer_id", "" + b.id, "message", "Welcome to " + b.name, "total", "" + m.points,
					"joining", b.joining_reward == null ? null : list(b.joining_reward),
					"birthday", b.birthday_reward == null ? null : list(b.birthday_reward),
					"points", list(obj("title", "Joining bonus", "program_name", b.name,
							"points", list(obj("program_id", "" + b.program_id, "points", "" + b.joining_points)))));
		case "POST retailers/unsubscribe":
			b = business(p);
			m = a.membership(b.id);
			if (m == null) throw new Fail(702, "Not a member of " + b.name);
			a.joined.remove(m);
			return obj("result", "ok");
		case "POST retailers/share":
			b = business(p);
			int kind = number(p.get("share_type"), 1);
			String key = b.id + ":" + kind;
			if (!a.share_codes.containsKey(key)) a.share_codes.put(key, ("S" + b.id + kind + TwitterStandIn.hex(3)).toUpperCase());
			return obj("code", a.share_codes.get(key), "share_type", kind);
		case "GET business/home":
			b = business(p);
			int points = a.points(b.id);
			// The next-reward text: the cheapest store reward still out of reach.
			Reward goal = null;
			for (Reward x : b.rewards) if (x.required_points > points && (goal == null || x.required_points < goal.required_points)) goal = x;
			return obj("retailer_name", b.name, "retailer_secondary_name", b.secondary_name, "retailer_category", b.category,
					"retailer_cost_rating", b.cost_rating, "retailer_star_rating", b.star_rating, "user_points", points,
					"points_string", goal == null ? "Every reward is within reach" : (goal.required_points - points) + " points to " + goal.reward_name,
					"card_link", b.card_link);
		case "GET business/info":
			b = business(p);
			int store = number(p.get("store_id"), -1);
			List<Location> ls = new ArrayList<Location>();
			for (Location l : b.locations) {
				if (store != -1 ? l.store_id == store : within(distance(l, p), p.get("radius"))) ls.add(l);
			}
			Collections.sort(ls, Comparator.comparingDouble(l -> distance(l, p)));
			List<String> images = new ArrayList<String>();
			for (String g : b.gallery) images.add(StandInBackend.BASE + "/img/" + b.id + "/" + g);
			for (Location l : ls) {
				list.add(obj("street", l.street, "city", l.city, "state", l.state, "code", l.code, "country", l.country, "email", b.email,
						"phone_no", l.phone_no, "company_desc", b.description, "twitter_account", b.twitter, "store_id", l.store_id,
						"store_name", l.store_name, "lat", l.lat, "lon", l.lon, "card_link", b.card_link, "images", images));
			}
			return list;
		case "GET business/tasks":
			for (Data.Task t : business(p).tasks) {
				list.add(obj("points", "" + t.points, "task_name", t.task_name, "deal_start", t.deal_start, "deal_end", t.deal_end));
			}
			return list;
		case "GET user/activity":
			int only = number(p.get("retailer_id"), -1);
			for (int i = a.activity.size() - 1; i >= 0; i--) {
				Data.Activity act = a.activity.get(i);
				if (only != -1 && act.business != only) continue;
				Location l = d.business(act.business).locations.get(0);
				list.add(obj("time", act.time, "points", "" + act.points, "amount", act.amount, "activity", act.activity,
						"store_name", l.store_name, "street", l.street, "city", l.city, "state", l.state, "code", l.code, "country", l.country));
			}
			return list;
		case "GET membership":
			for (Membership j : a.joined) {
				b = d.business(j.business);
				list.add(obj("retailer_id", b.id, "push", j.push, "news", j.news, "referrals", j.referrals, "location", j.location,
						"retailer_name", b.name, "secondary_name", b.secondary_name));
			}
			return list;
		case "POST membership/edit":
			b = business(p);
			m = a.membership(b.id);
			if (m == null) throw new Fail(702, "Not a member of " + b.name);
			m.push = number(p.get("push"), m.push);
			m.news = number(p.get("news"), m.news);
			m.referrals = number(p.get("referrals"), m.referrals);
			m.location = number(p.get("location"), m.location);
			return obj("msg", "Settings saved");
		case "POST scan":
		case "POST enter":
			return scan(a, route.equals("POST scan"), p.containsKey("string") ? p.get("string").trim() : "");

		case "GET rewards/bank":
			int of = number(p.get("retailer_id"), -1);
			for (BankRow r : a.rewards) {
				if (r.redeemed != null || expired(r) || (of != -1 && r.business != of)) continue;
				b = d.business(r.business);
				list.add(obj("row_id", r.row_id, "reward_id", r.reward_id, "reward_name", r.reward_name, "retailer_id", b.id,
						"reward_image", StandInBackend.BASE + "/img/" + b.id + "/logo.png", "terms", r.terms, "expire_date", r.expire_date,
						"is_reward", r.is_reward, "retailer_name", b.name, "retailerName", b.name, "secondary_name", b.secondary_name));
			}
			return list;
		case "POST rewards/redeem":
			row = row(a, p.get("row_id"));
			if (row == null) throw new Fail(702, "No such reward");
			if (row.redeemed != null) throw new Fail(812, "Reward already redeemed");
			if (expired(row)) throw new Fail(815, "Reward expired");
			row.redeemed = Data.time(0);
			row.code = "RD" + row.row_id + "-" + TwitterStandIn.hex(3).toUpperCase();
			activity(a, row.business, 0, "Redeemed " + row.reward_name);
			return obj("code", row.code);
		case "GET rewards/store":
			b = business(p);
			for (Reward r : b.rewards) {
				list.add(obj("reward_id", r.reward_id, "reward_name", r.reward_name, "reward_image", StandInBackend.BASE + "/img/" + b.id + "/logo.png",
						"required_points", r.required_points, "terms", r.terms));
			}
			return obj("prizes", list, "available_points", a.points(b.id));
		case "POST rewards/add":
			b = business(p);
			Reward r = b.reward(number(p.get("reward_id"), -1));
			if (r == null) throw new Fail(404, "No such reward");
			m = a.membership(b.id);
			if (m == null || m.points < r.required_points) return obj("result", false);
			m.points -= r.required_points;
			addRow(a, b.id, r.reward_id, r.reward_name, r.terms, r.valid_days, 1);
			activity(a, b.id, r.required_points, "Bought " + r.reward_name);
			return obj("result", true);
		case "GET rewards/shareable":
			for (BankRow x : a.rewards) {
				if (x.redeemed == null) continue;
				b = d.business(x.business);
				list.add(obj("retailer_id", b.id, "secondary_name", b.secondary_name, "retailer_name", b.name, "reward_program_id", b.program_id,
						"reward_id", x.reward_id, "row_id", x.row_id, "reward_name", x.reward_name, "reward_description", x.terms,
						"redeem_time", x.redeemed, "fb_shared", x.fb_shared, "tw_shared", x.tw_shared));
			}
			return list;
		case "POST rewards/share":
			row = row(a, p.get("row_id"));
			int type = number(p.get("share_type"), 0);
			if (row == null || row.redeemed == null || type < 1 || type > 2 || (type == 1 ? row.fb_shared : row.tw_shared) == 1) {
				return obj("success", false);
			}
			if (type == 1) row.fb_shared = 1;
			else row.tw_shared = 1;
			b = d.business(row.business);
			m = a.membership(b.id);
			if (m != null) m.points += b.share_points;
			activity(a, b.id, m != null ? b.share_points : 0, "Shared " + row.reward_name + (type == 1 ? " on Facebook" : " on Twitter"));
			return obj("success", true);

		case "GET cards":
			for (Card c : a.cards) list.add(obj("card_id", c.card_id, "card_info", c.card_info));
			return list;
		case "POST cards/create":
			checkCard(a, null, p.get("card_info"));
			card = new Card();
			card.card_id = d.nextId();
			card.card_info = p.get("card_info");
			a.cards.add(card);
			return obj("success", "true");
		case "POST cards/update":
			card = card(a, p.get("card_id"));
			checkCard(a, card, p.get("card_info"));
			card.card_info = p.get("card_info");
			return obj("success", "true");
		case "POST cards/delete":
			a.cards.remove(card(a, p.get("card_id")));
			return obj("success", "true");
		default:
			throw new Fail(404, "Not found: " + route);
		}
	}

	/** Scan (a code) or enter (a keyword): credits its points at its business, joining the user first when needed. */
	private Object scan(Account a, boolean isScan, String text) {
		Code c = null;
		for (Code x : isScan ? d.codes : d.keywords) {
			if (isScan ? x.code.equals(text) : x.code.equalsIgnoreCase(text)) c = x;
		}
		if (c == null) throw isScan ? new Fail(813, "Unknown code") : new Fail(811, "Unknown keyword");
		String used = (isScan ? "code:" : "keyword:") + c.code;
		if (c.single_use && d.used.contains(used)) throw new Fail(812, "Code already redeemed");
		Business b = d.business(c.business);
		Membership m = a.membership(b.id);
		List<Object> joining = new ArrayList<Object>();
		if (m == null) {
			m = join(a, b);
			joining.add(obj("title", "Joining bonus", "subtitle", b.name, "points", "" + b.joining_points));
		}
		if (c.single_use) d.used.add(used);
		m.points += c.points;
		activity(a, b.id, c.points, (isScan ? "Scanned " : "Entered ") + c.title);
		return obj("success", "You earned " + c.points + " points", "retailer_id", b.id, "retailer_name", b.name, "secondary_name", b.secondary_name,
				"reward_points", obj("title", c.title, "subtitle", b.name, "points", "" + c.points), "joining", joining);
	}

	private Membership join(Account a, Business b) {
		Membership m = new Membership();
		m.business = b.id;
		m.points = b.joining_points;
		a.joined.add(m);
		activity(a, b.id, b.joining_points, "Joined " + b.name);
		if (b.joining_reward != null) addRow(a, b.id, 0, b.joining_reward, "Joining gift", 30, 0);
		return m;
	}

	private void addRow(Account a, int business, int rewardId, String name, String terms, int days, int isReward) {
		BankRow row = new BankRow();
		row.row_id = d.nextId();
		row.business = business;
		row.reward_id = rewardId;
		row.reward_name = name;
		row.terms = terms;
		row.expire_date = Data.time(days);
		row.is_reward = isReward;
		a.rewards.add(row);
	}

	private static void activity(Account a, int business, int points, String text) {
		Data.Activity act = new Data.Activity();
		act.business = business;
		act.points = points;
		act.activity = text;
		a.activity.add(act);
	}

	private Map<String, Object> profile(Account a) {
		return obj("passcount", a.password == null ? 0 : a.password.length(), "fname", a.fname, "lname", a.lname, "email", a.email,
				"phone_number", a.phone_number, "twitter_handle", a.twitter, "developer", a.developer, "address", a.address, "zip", a.zip,
				"city", a.city, "state", a.state, "country", a.country, "gender", a.gender, "dob", a.dob);
	}

	private void setEmail(Account a, String email) {
		if (!validEmail(email)) throw new Fail(802, "Invalid email");
		Account other = d.account(email);
		if (other != null && other != a) throw new Fail(801, "Email already registered");
		a.email = email;
	}

	private static Map<String, Object> news(Business b, News n, Map<String, Object> extra) {
		Map<String, Object> ret = obj("news_id", n.news_id, "retailer_id", b.id, "start_date", n.start_date, "end_date", n.end_date,
				"title", n.title, "content", n.content);
		ret.putAll(extra);
		return ret;
	}

	private Business business(Map<String, String> p) {
		Business b = d.business(number(p.get("retailer_id"), -1));
		if (b == null) throw new Fail(404, "No such business");
		return b;
	}

	private static BankRow row(Account a, String id) {
		for (BankRow r : a.rewards) if (("" + r.row_id).equals(id)) return r;
		return null;
	}

	private static Card card(Account a, String id) {
		for (Card c : a.cards) if (("" + c.card_id).equals(id)) return c;
		throw new Fail(820, "No such card");
	}

	private static void checkCard(Account a, Card self, String info) {
		if (empty(info)) throw new Fail(820, "Missing card_info");
		for (Card c : a.cards) if (c != self && c.card_info.equals(info)) throw new Fail(819, "Card already linked");
	}

	private int rewardCount(Account a, int business) {
		int n = 0;
		for (BankRow r : a.rewards) if (r.business == business && r.redeemed == null && !expired(r)) n++;
		return n;
	}

	private static boolean expired(BankRow r) {
		return r.expire_date.compareTo(Data.time(0)) < 0;
	}

	/** Sort 1 nearest, 2 newest membership, 3 most activity, 4 most rewards. */
	private Comparator<Membership> dashboardOrder(Account a, Map<String, String> p) {
		switch (number(p.get("sort"), 1)) {
		case 2: return Comparator.comparing((Membership j) -> j.since).reversed();
		case 3: return Comparator.comparingInt((Membership j) -> {
				int n = 0;
				for (Data.Activity act : a.activity) if (act.business == j.business) n++;
				return -n;
			});
		case 4: return Comparator.comparingInt((Membership j) -> -rewardCount(a, j.business));
		default: return Comparator.comparingDouble((Membership j) -> distance(nearest(d.business(j.business), p), p));
		}
	}

	/** Sort 1 nearest, 2 newest business, 3 most members. */
	private Comparator<Business> discoverOrder(Map<String, String> p) {
		switch (number(p.get("sort"), 1)) {
		case 2: return Comparator.comparing((Business b) -> b.since).reversed();
		case 3: return Comparator.comparingInt((Business b) -> -d.members(b.id));
		default: return Comparator.comparingDouble((Business b) -> distance(nearest(b, p), p));
		}
	}

	private static Location nearest(Business b, Map<String, String> p) {
		Location ret = b.locations.get(0);
		for (Location l : b.locations) if (distance(l, p) < distance(ret, p)) ret = l;
		return ret;
	}

	/** Distance from the lat/lon sent, in km when metric is "1", else in miles; 0 when no position was sent. */
	private static double distance(Location l, Map<String, String> p) {
		double lat, lon;
		try {
			lat = Math.toRadians(Double.parseDouble(p.get("lat")));
			lon = Math.toRadians(Double.parseDouble(p.get("lon")));
		} catch (RuntimeException e) {
			return 0;
		}
		double dLat = Math.toRadians(l.lat) - lat, dLon = Math.toRadians(l.lon) - lon;
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat) * Math.cos(Math.toRadians(l.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		double km = 6371 * 2 * Math.asin(Math.sqrt(h));
		return "1".equals(p.get("metric")) ? km : km / 1.609344;
	}

	private static boolean within(double distance, String radius) {
		try {
			return distance <= Double.parseDouble(radius);
		} catch (RuntimeException e) {
			return true;
		}
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static boolean validEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static String sha1(String s) {
		try {
			StringBuilder ret = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) ret.append(String.format("%02x", b));
			return ret.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON object from name, value pairs; null values are left out. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) ret.put((String) kv[i], kv[i + 1]);
		return ret;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}
}
