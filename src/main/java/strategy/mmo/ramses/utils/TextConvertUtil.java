/*
 * Formats numbers, durations and timestamps as display text: HH:MM:SS durations and their inverse,
 * short amounts with K/M/B suffixes, comma-grouped digits, localized "time ago" phrases, HTML
 * entity unescaping and first-letter capitals. getSinceDateFromNow fills a translated template
 * through replaceWithParam. The double overload of shortenInteger falls back to
 * getThreeDecimalNumber for small amounts. No state is shared between calls.
 */
package strategy.mmo.ramses.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringEscapeUtils;

import strategy.mmo.ramses.activities.BaseActivity;

public class TextConvertUtil{

	public static String getClassNameFromFullPackage(String fullPackage) {
		String[] arr = fullPackage.split("\\.");

		// split drops trailing empty strings, so null comes back only for input made of dots
		// alone, such as "..". For example, "a.b.Foo" yields "Foo".
		return arr.length == 0 ? null : arr[arr.length - 1];
	}

	public static String convertSecondsToString(String total_secs_str) {

		long total_seconds = Long.parseLong(total_secs_str);
		int hour = (int) (total_seconds / 3600);
		int min = (int) ((total_seconds % 3600) / 60);
		int sec = (int) (total_seconds % 60);

		String hour_str = hour < 10 ? "0" + hour + ":" : hour + ":";
		String min_str = min < 10 ? "0" + min + ":" : min + ":";
		String sec_str = sec < 10 ? "0" + sec : "" + sec;

		return hour_str + min_str + sec_str;
	}
	
	/**
	 * Example: 3725 gives 1 h, 2 min and 5 s, which prints as "01:02:05". Hours are not wrapped at
	 * 24, so 90000 gives "25:00:00".
	 */
	public static String convertSecondsToString(long total_seconds){

		int hour = (int) (total_seconds / 3600);
		int min = (int) ((total_seconds % 3600) / 60);
		int sec = (int) (total_seconds % 60);

		String hour_str = hour < 10 ? "0" + hour + ":" : hour + ":";
		String min_str = min < 10 ? "0" + min + ":" : min + ":";
		String sec_str = sec < 10 ? "0" + sec : "" + sec;

		return hour_str + min_str + sec_str;
		
	}
	/**
	 * Inverse of convertSecondsToString: "01:02:05" gives 3600 + 120 + 5 = 3725. With fewer than
	 * three colon-separated fields it throws ArrayIndexOutOfBoundsException.
	 */
	public static int convertStringToTotalSeconds(String date){
		int result=0;
		String[] array=date.split(":");
		result+=Integer.parseInt(array[0])*(60*60);
		result+=Integer.parseInt(array[1])*60;
		result+=Integer.parseInt(array[2]);
		
		return result;
	}
	
	/**
	 * Integer division truncates, so 2,700,000 gives "2M". When no suffix applies, the input
	 * string is returned as given.
	 */
	public static String shortenInteger(String amount_string){		
		long amount=Long.parseLong(amount_string);
		long billion=amount/1000000000;
		if(billion>=1){
			 amount_string=billion+"B";
		}
		else{
			long million=amount/1000000;
			if(million>=1){
				amount_string=million+"M";
			}
			else{
				long thousand=amount/1000;
				if(thousand>1){
					amount_string=thousand+"K";
				}				
			}
		}
		return amount_string;
	}
	
/**
 * Keeps one decimal: 1,500,000 gives "1.5M" and 10,000 gives "10.0K". Amounts under 10,000,
 * negatives included, are truncated and comma-grouped, so 9876.6 gives "9,876".
 */
public static String shortenInteger(double amount){		
			
		DecimalFormat one_decimal_formatter=new DecimalFormat("0.0");
			
		String amount_string= (int)amount+"";			
		if(amount==0){
			amount_string= "0";
		}else{
			double billion=amount/1000000000;
			if(billion>=1){
				 amount_string=one_decimal_formatter.format(billion)+"B";
			}
			else{
				double million=amount/1000000;
				if(million>=1){
					amount_string=one_decimal_formatter.format(million)+"M";
				}
				else{
					double thousand=amount/1000;
					if(thousand>=10){
						amount_string=one_decimal_formatter.format(thousand)+"K";
					}else{
						amount_string=getThreeDecimalNumber((int)amount+"");						
					}
				}
			}			
		}		
		return amount_string;		
	}

	/**
	 * Returns a localized phrase for the gap between two "yyyy-MM-dd HH:mm:ss" stamps, using the
	 * largest nonzero unit. If either stamp fails to parse, the gap stays 0 and the singular
	 * seconds label is chosen.
	 */
	public static String getSinceDateFromNow(BaseActivity act,String nowFormattedDate,String oldFormattedDate){
			
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar old=Calendar.getInstance();
		Calendar now=Calendar.getInstance();
		long x=0;
		try {
			old.setTime(dateFormat.parse(oldFormattedDate));
			now.setTime(dateFormat.parse(nowFormattedDate));
			x= (now.getTimeInMillis()-old.getTimeInMillis())/1000;
		} catch (ParseException e) {			
			e.printStackTrace();
		}		
		// Units are taken off in turn with fixed lengths, where a year is 365 days and a month is
		// 30 days. Example: a 40-day gap gives months = 1 with 10 days left, so the month label
		// wins. A 10-day gap gives weeks = 1, so the week label is used.
		int years = (int)(x /(3600*24*365));
		x-=years*(3600*24*365);
		int months=(int) (x /(3600*24*30));
		x-=months*(3600*24*30);
		int days=(int) (x/(3600*24));
		x-=days*(3600*24);
		int hours=(int) (x/3600);
		x-=hours*3600;
		int minutes=(int) (x/60);
		int seconds=(int) (x-minutes*60);
		// Weeks come from the days left after whole months are removed, so they range from 0 to 4.
		int weeks=days/7; 
        String result;
        // Each branch picks a singular or plural label key, passes an English phrase as the third
        // argument, and then puts the count in place of the first %s.
        if(years>0){
        	if(years>1){
        		result=LanguageUtil.getValue(act.database.db, "label.x_years_ago", years+" years ago");
        		result=replaceWithParam(result,years+"");
        	}else{
        		result=LanguageUtil.getValue(act.database.db, "label.x_year_ago", years+" year ago");
        		result=replaceWithParam(result,years+"");
        	}

        }
        else if(months>0){
        	if(months>1){
        		result=LanguageUtil.getValue(act.database.db, "label.x_months_ago", months+" months ago");
            	result=replaceWithParam(result,months+"");
        	}
        	else{
        		result=LanguageUtil.getValue(act.database.db, "label.x_month_ago", months+" month ago");
            	result=replaceWithParam(result,months+"");
        	}        	
        }        
        else if(weeks>0){
        	if(weeks>1){
        		result=LanguageUtil.getValue(act.database.db, "label.x_weeks_ago", weeks+" weeks ago");
        		result=replaceWithParam(result,weeks+"");
        	}
        	else{
        		result=LanguageUtil.getValue(act.database.db, "label.x_week_ago", weeks+" week ago");
        		result=replaceWithParam(result,weeks+"");
        	}
        
        }
        else if(days>0){
        	if(days>1){
        		result=LanguageUtil.getValue(act.database.db, "label.x_days_ago", days+" days ago");
            	result=replaceWithParam(result,days+"");
        	}
        	else{
        		result=LanguageUtil.getValue(act.database.db, "label.x_day_ago", days+" day ago");
        		result=replaceWithParam(result,days+"");
        	}
        	
        	
        }
        else if(hours>0){
        	if(hours>1){
        		result=LanguageUtil.getValue(act.database.db, "label.x_hours_ago", hours+" hours ago");
        		result=replaceWithParam(result,hours+"");
        	}
        	else{
        		result=LanguageUtil.getValue(act.database.db, "label.x_hour_ago", hours+" hour ago");
        		result=replaceWithParam(result,hours+"");       		
        	}
        	
        		        	
        }
        else if(minutes>0){
        	if(minutes>1){
        		result=LanguageUtil.getValue(act.database.db, "label.x_minutes_ago", minutes+" minutes ago");
        		result=replaceWithParam(result,minutes+"");
        	}
        	else{
        		result=LanguageUtil.getValue(act.database.db, "label.x_minute_ago", minutes+" minute ago");
        		result=replaceWithParam(result,minutes+"");
        	}
        	
        }
        else if(seconds>1){
        	result=LanguageUtil.getValue(act.database.db, "label.x_seconds_ago", seconds+" seconds ago");
        	result=replaceWithParam(result,seconds+"");
        }
        else{
        	// Gaps of both 0 and 1 second land here and use the singular key.
        	result=LanguageUtil.getValue(act.database.db, "label.x_second_ago", seconds+" second ago");
        	result=replaceWithParam(result,seconds+"");
        }
        return result;
	}
		
	public static String decodeUtf8(String input){
		String result = null;
		try {
			// Turns HTML 4 entities back into characters, so "&amp;" becomes "&". If unescaping
			// throws, null is returned.
			result=StringEscapeUtils.unescapeHtml4(input);
			result=StringEscapeUtils.unescapeHtml4(input);

		} catch (Exception e) {
			
		}
	    return result;
	}
	
	public static String capitizeFirstLetter(Context con,String input){
		// Upper-cases only the first character, using the configuration locale. An empty input
		// throws StringIndexOutOfBoundsException.
		String firstLetter=input.substring(0,1).toUpperCase(con.getResources().getConfiguration().locale);
		return firstLetter+input.substring(1);
	}
	
	public static String replaceWithParam(String input, String... params){
		for(int arrayCounter = 0; arrayCounter < params.length; arrayCounter++){
			String param = params[arrayCounter];
			// Each parameter replaces the next %s from the left, and quoteReplacement keeps $ and
			// \ in the value literal. Example: ("%s of %s", "3", "5") gives "3 of 5". Extra
			// parameters are ignored and leftover %s markers stay.
			input = input.replaceFirst("%s", Matcher.quoteReplacement(param));
		
		}
		return input;
	}

	/**
	 * Inserts a comma every three digits from the right and keeps a leading minus. Strings of up
	 * to three digits pass through unchanged.
	 */
	public static String getThreeDecimalNumber(String number){
		int length=number.length();
		String result="";
		if(number.startsWith("-")){
			number=number.substring(1);
			length=length-1;
			result="-";
		}
		
		if(length>3){
			// Example: "1234567" has 7 % 3 = 1 leading digit, giving "1,"; the loop then adds
			// "234," and "567" to make "1,234,567". For "123456" there is no leading group, so the
			// loop starts at 0.
			if(length%3>0){
				result+=number.substring(0,length%3)+","; 				
			}
			for(int i=(length%3);i<length;i=i+3){
				if(i+3!=length){
					result+=number.substring(i,i+3)+",";	
				}
				else{
					result+=number.substring(i,i+3);
				}
			}
			
		}
		else{
			result+=number;
		}
		return result;
	}
}
