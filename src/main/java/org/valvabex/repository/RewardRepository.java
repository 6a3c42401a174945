package org.valvabex.repository;

import com.valvabex.common.repository.BaseRewardRepository;

/**
 * Custom reward repository class with color theming
 *
 */
public class RewardRepository extends BaseRewardRepository  {
	private static final String tag = "BlueRewardRepo";
	private static final boolean debug = false;
	
	/**
	 * Replaces the shared base repo with this subclass on every call.
	 */
	public static void init() {
		repo = new RewardRepository();
	}
}
