/*
 * Carries the panel data as public fields, with nested classes for the current task, its path
 * steps and reward, guides, shop types, challenges and building processes. A few helpers work out
 * values from those fields each time they are called. getOngoingProcessCount and getNewsCount add
 * up numbers from a map and a list. The is...Busy methods each check one key of busy. Nothing is
 * cached, so each result follows the fields as they stand at the call.
 */
package strategy.mmo.ramses.dtos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelDto extends BaseDto {


    public Integer war_alert;
    public String show_form;

    public ArmageddonDto armageddon;
    public ArmageddonSignsDto armageddonSigns;

    public Task task;
    public Boolean notask;
    public Integer task_no;
    public Integer total_task_count;

    public ResourcesDto resources;
    public String task_finish;
    public String age;
    public String age_point;
    public List<String> api_last_action;
    public Integer forum_unreads;

    public String new_age_available;

    public Integer notify_logs_count;
    /**
     * Read only by getOngoingProcessCount; a null map makes that total 0.
     */
    public Map<String, Integer> newOngoingCounts;
    public List<Integer> news_counts;

    public List<ShopType> shop_types;
    public String store_cost, store_duration;
    public HashMap<String, String> store_bonuses;


    public String protection_mode;
    public String protection_mode_text_head;
    public String protection_mode_text_desc;
    public String alliance_id;
    /**
     * Maps a building key to a flag read by the is...Busy methods, where only the value 1 counts
     * as busy; the keys read are barracks, castle, academy, siegeworkshop, market, citywall and
     * village.
     */
    public Map<String, Integer> busy;

    public Map<String, BuildingProcess> building_processes;

    public Integer firstShow;
    public List<ChallengeDto> challenges;
    public String colonization;

    public class BuildingProcess {
        public Integer agePoint;
        public String isUpgrade;
        public String name;
        public Long remainingTime;
        public String totalTime;
        public Integer unitTime;
    }

    /**
     * Example: {"0": 5, "1": 2, "3": 4} gives 2 + 4 = 6, with the 5 under "0" left out.
     */
    public int getOngoingProcessCount() {
        int count = 0;

        // Sums every ongoing count except the one under key "0"
        if (newOngoingCounts != null) {
            for (Map.Entry<String, Integer> entry : newOngoingCounts.entrySet()) {
                // Keys are compared by content with equals, so only the exact string "0" is
                // skipped; a key such as "00" is still added.
                if (!entry.getKey().equals("0"))
                    count += entry.getValue();
            }
            return count;
        } else {
            return count;
        }

    }

    public class ChallengeDto extends BaseAdapterDto {
        public String id;
        public String roadName;
        public Long timeLeft;
        public List<String> cities;
        public String allianceName;

    }

    public class Task {
        public String title, text, image_smart;
        public List<Path> path;
        public List<PathSecondImage> path_second_image;
        public Reward reward;
        public List<GuideDto> help;
    }

    public class PathSecondImage {
        public String text, image, image_detail;
    }

    public class Path {
        public String text, subtext, image;
    }

    /**
     * Reward amounts are Strings here, unlike the Integer amounts in ResourcesDto.
     */
    public class Reward {
        public String gold, wood, food, diamond, age_point;
    }

    public class GuideDto {
        public String dtext, adapterfield, id, type, classname;
        public Integer task_no, no;
    }

    /**
     * Adds every element in order; [1, 2, 3] gives 6 and an empty list gives 0.
     */
    public int getNewsCount() {
        int count = 0;
        for (int i = 0; i < news_counts.size(); i++) {
            count += news_counts.get(i);
        }
        return count;
    }

    public class ShopType extends BaseAdapterDto {
        public String text, image;
    }

    /**
     * busy.get returns an Integer that is unboxed to compare with 1. A null busy map or a missing
     * key raises a NullPointerException, which the catch turns into false, so only a stored 1
     * gives true. The other is...Busy methods apply the same rule to their own key.
     */
    public boolean isBarrackBusy() {
        try {
            if (busy.get("barracks") == 1)
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isCastleBusy() {
        try {
            if (busy.get("castle") == 1)
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isAcademyBusy() {
        try {
            if (busy.get("academy") == 1)
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isSiegeWorkshopBusy() {
        try {
            if (busy.get("siegeworkshop") == 1)
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isMarketBusy() {
        try {
            if (busy.get("market") == 1)
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isCityWallBusy() {
        try {
            if (busy.get("citywall") == 1)
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isVillageBusy() {
        try {
            if (busy.get("village") == 1)
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
