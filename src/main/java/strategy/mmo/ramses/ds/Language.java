/*
 * Holds one selectable language as a display name, short code and flag drawable id, and maps a
 * lowercase locale code such as "de-de" to its flag drawable or its localized display name. Both
 * lookups compare exactly, with no case folding, and fall back to English for any code not listed.
 */
package strategy.mmo.ramses.ds;

import android.content.Context;

import strategy.mmo.ramses.R;

public class Language {
	
	public final int flagImageId;
	public final String short_name;
	public final String language_name;
	
	public Language(String lang_name, String lang_short_name, int img_id){
		this.flagImageId = img_id;
		this.short_name = lang_short_name;
		this.language_name = lang_name;
	}
	
	/**
	 * def_lang must be non-null because equals is called on it; for example, "DE-DE" fails every
	 * branch and returns flag_en.
	 */
	public static int getFlagImage(String def_lang) {
		int flag_image = R.drawable.flag_en;
		if(def_lang.equals("tr-tr"))
			flag_image = R.drawable.flag_tr;
		else if(def_lang.equals("en-us"))
			flag_image = R.drawable.flag_en;
		else if(def_lang.equals("de-de"))
			flag_image = R.drawable.flag_de;
		else if(def_lang.equals("pt-br"))
			flag_image = R.drawable.flag_pt;
		else if(def_lang.equals("es-es"))
			flag_image = R.drawable.flag_es;
		else if(def_lang.equals("nl-nl"))
			flag_image = R.drawable.flag_nl;
		else if(def_lang.equals("fr-fr"))
			flag_image = R.drawable.flag_fr;
		return flag_image;
	}
	
	public static String getLanguageName(Context con, String def_lang) {
		// The English string is read first and kept as the default, so an unlisted code such as
		// "it-it" returns the en_us string.
		String lang_name = con.getString(R.string.en_us);
		if(def_lang.equals("tr-tr"))
			lang_name = con.getString(R.string.tr_tr);
		else if(def_lang.equals("en-us"))
			lang_name = con.getString(R.string.en_us);
		else if(def_lang.equals("de-de"))
			lang_name = con.getString(R.string.de_de);
		else if(def_lang.equals("pt-br"))
			lang_name = con.getString(R.string.pt_br);
		else if(def_lang.equals("es-es"))
			lang_name = con.getString(R.string.es_es);
		else if(def_lang.equals("nl-nl"))
			lang_name = con.getString(R.string.nl_nl);
		else if(def_lang.equals("fr-fr"))
			lang_name = con.getString(R.string.fr_fr);
		return lang_name;
	}
}
