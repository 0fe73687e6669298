package kr.bralevex.lib;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.List;

import kr.bralevex.ucanet.beans.MemberBean;

/**
 * A group member who can be mentioned in a comment, notice or chat message. The screens store a
 * mention as "|!@#|" + m_idx + "|@#$|" + name + "|#$%|".
 */
public class MentionTarget implements Mentionable {
	private int m_idx;
	private String name;

	public MentionTarget(int m_idx, String name) {
		this.m_idx = m_idx;
		this.name = name;
	}

	public int getM_idx() {
		return m_idx;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getSuggestiblePrimaryText() {
		return name;
	}

	/**
	 * Holds the members of one group as mention targets, in the order of the member list. The
	 * screens rely on that order: an empty query returns every member, and they look a member up
	 * by its index in their own member list.
	 */
	public static class MentionTargetLoader {
		private List<MentionTarget> mTargets = new ArrayList<MentionTarget>();

		public MentionTargetLoader(ArrayList<MemberBean> listData) {
			for (int i = 0; i < listData.size(); i++) {
				mTargets.add(new MentionTarget(listData.get(i).getM_idx(), listData.get(i).getName()));
			}
		}

		/**
		 * Members whose name contains the query, ignoring case; every member for an empty query.
		 */
		public List<MentionTarget> getSuggestions(QueryToken queryToken) {
			String query = queryToken.getKeywords().toLowerCase();
			List<MentionTarget> suggestions = new ArrayList<MentionTarget>();
			for (MentionTarget target : mTargets) {
				if (query.equals("") || target.getName().toLowerCase().contains(query)) {
					suggestions.add(target);
				}
			}
			return suggestions;
		}
	}
}
