/*
 * Paged server response of embassy news, with page numbers as strings, a list of actions and a
 * list of followed users. Each action has its text without links, a photo and a date.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class EmbassyNewsDto extends BaseDto {
	public String page;
	public String page_size;
	public String prev_page;
	public String next_page;
	public List<Action> actions;
	public List<Following> followings;

	public class Action extends BaseAdapterDto {
		public String info_without_links;
		public String photo;
		public String date;
	}

	public class Following extends BaseAdapterDto {
		public Long user_id;
		public String username;
	}
}
