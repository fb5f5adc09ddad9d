/*
 * Resolves a string key to an Android drawable resource id through one long chain of
 * case-sensitive string comparisons, returning 0 when nothing matches. The keys fall into groups:
 * unit and building names with an "e" or "g" prefix, technology names, and short map keys. Many
 * different keys resolve to the same drawable, so the drawables whose names start with "e" also
 * serve as images for the other name sets. The map keys resolve to drawables whose names start
 * with "map_". No state is kept, and each call walks the chain from the top.
 */
package strategy.mmo.ramses.utils;

import strategy.mmo.ramses.R;

/**
 * Holds only a static method with nothing instantiated or cached. Supporting a new image means
 * adding one more branch to getImage that names an existing drawable in R.
 */
public class ResMapUtil {

	/**
	 * link image name to drawable resource
	 */
	public static int getImage(String name)
	{
		// 0 is the value left when no branch matches. Android never assigns 0 to a generated
		// resource id, so callers can compare the result with 0 to detect an unknown key.
		int res=0;
		// Branches are tested top to bottom and the first equal literal wins, so a key listed more
		// than once resolves by its first occurrence. Matching is exact and case-sensitive:
		// "Espearman" or "espearman " yields 0. A null name throws NullPointerException here,
		// because the argument is the receiver of equals. Examples: "gcatapult" gets
		// R.drawable.eonager. "ghoplite" falls through almost to the end and gets
		// R.drawable.espearman, the same id as "espearman" and "ehastati". "em_3" gets
		// R.drawable.map_em_3.
		if(name.equals("espearman"))	   res=R.drawable.espearman;
		else if(name.equals("eskirmisher"))res=R.drawable.eskirmisher;
		else if(name.equals("espy"))	   res=R.drawable.espy;
		else if(name.equals("eonager"))	   res=R.drawable.eonager;
		else if(name.equals("escorpion"))  res=R.drawable.escorpion;
		else if(name.equals("etradecart")) res=R.drawable.etradecart;
		else if(name.equals("emedjay"))	   res=R.drawable.emedjay;
		else if(name.equals("ecastle"))	   res=R.drawable.ecastle;
		else if(name.equals("emercenary")) res=R.drawable.emercenary;
		else if(name.equals("ecitywall"))  res=R.drawable.ecitywall;
		else if(name.equals("ewatchtower"))res=R.drawable.ewatchtower;
		else if(name.equals("efarmer"))	   res=R.drawable.efarmer;
		else if(name.equals("ewoodcutter"))res=R.drawable.ewoodcutter;	
		else if(name.equals("egoldminer")) res=R.drawable.egoldminer;
		else if(name.equals("ecamel"))	   res=R.drawable.ecamel;
		else if(name.equals("eaxeman"))	   res=R.drawable.eaxeman;
		else if(name.equals("eslinger"))   res=R.drawable.eslinger;
		
		else if(name.equals("ehastati"))	   res=R.drawable.espearman;
		else if(name.equals("evelites"))res=R.drawable.eskirmisher;
		else if(name.equals("espy"))	   res=R.drawable.espy;
		else if(name.equals("ecatapult"))	   res=R.drawable.eonager;
		else if(name.equals("eballista"))  res=R.drawable.escorpion;
		else if(name.equals("etradecart"))	   res=R.drawable.etradecart;
		else if(name.equals("epraetorian"))res=R.drawable.emedjay;
		else if(name.equals("ecastle"))	   res=R.drawable.ecastle;
		else if(name.equals("eimperatoris"))res=R.drawable.emercenary;
		else if(name.equals("ecitywall")) res=R.drawable.ecitywall;
		else if(name.equals("ewatchtower"))res=R.drawable.ewatchtower;
		else if(name.equals("efarmer"))	   res=R.drawable.efarmer;
		else if(name.equals("ewoodcutter"))res=R.drawable.ewoodcutter;
		else if(name.equals("egoldminer"))res=R.drawable.egoldminer;
		else if(name.equals("efoederati"))	   res=R.drawable.ecamel;
		else if(name.equals("eprincipes"))	   res=R.drawable.eaxeman;
		else if(name.equals("esagittarii"))	   res=R.drawable.eslinger;
		
		else if(name.equals("ghastati"))  res=R.drawable.espearman;
		else if(name.equals("gvelites"))   res=R.drawable.eskirmisher;
		else if(name.equals("gspy"))	   res=R.drawable.espy;
		else if(name.equals("gcatapult")) res=R.drawable.eonager;
		else if(name.equals("gballista"))  res=R.drawable.escorpion;
		else if(name.equals("gtradecart")) res=R.drawable.etradecart;
		else if(name.equals("gpraetorian"))res=R.drawable.emedjay;
		else if(name.equals("gcastle"))	   res=R.drawable.ecastle;
		else if(name.equals("gimperatoris")) res=R.drawable.emercenary;
		else if(name.equals("gcitywall"))  res=R.drawable.ecitywall;
		else if(name.equals("gwatchtower"))res=R.drawable.ewatchtower;
		else if(name.equals("gfarmer"))	   res=R.drawable.efarmer;
		else if(name.equals("gwoodcutter"))res=R.drawable.ewoodcutter;	
		else if(name.equals("ggoldminer")) res=R.drawable.egoldminer;
		else if(name.equals("gfoederati"))	   res=R.drawable.ecamel;
		else if(name.equals("gprincipes"))	   res=R.drawable.eaxeman;
		else if(name.equals("gsagittarii"))   res=R.drawable.eslinger;
		
		else if(name.equals("agriculture"))   res=R.drawable.agriculture;
		else if(name.equals("cartography"))   res=R.drawable.cartography;
		else if(name.equals("education"))   res=R.drawable.education;
		else if(name.equals("espionage"))   res=R.drawable.espionage;
		else if(name.equals("geometry"))   res=R.drawable.geometry;
		else if(name.equals("logging"))   res=R.drawable.logging;
		else if(name.equals("masonry"))   res=R.drawable.masonry;
		else if(name.equals("metalworking"))   res=R.drawable.metalworking;
		else if(name.equals("mining"))   res=R.drawable.mining;
		else if(name.equals("ridingskill"))   res=R.drawable.ridingskill;
		
		else if(name.equals("center"))  res=R.drawable.map_center;
		else if(name.equals("city"))  res=R.drawable.map_city;
		else if(name.equals("cl"))  res=R.drawable.map_cl;
		else if(name.equals("cn"))  res=R.drawable.map_cn;
		else if(name.equals("ct"))  res=R.drawable.map_ct;
		
		else if(name.equals("em_0"))  res=R.drawable.map_em_0;
		else if(name.equals("em_1"))  res=R.drawable.map_em_1;
		else if(name.equals("em_2"))  res=R.drawable.map_em_2;
		else if(name.equals("em_3"))  res=R.drawable.map_em_3;
		else if(name.equals("em_4"))  res=R.drawable.map_em_4;
		else if(name.equals("em_5"))  res=R.drawable.map_em_5;
		else if(name.equals("em_6"))  res=R.drawable.map_em_6;
		else if(name.equals("em_7"))  res=R.drawable.map_em_7;
		
		else if(name.equals("fo"))  res=R.drawable.map_fo;
		else if(name.equals("la"))  res=R.drawable.map_la;
		else if(name.equals("mo"))  res=R.drawable.map_mo;
		else if(name.equals("ur"))  res=R.drawable.map_ur;
		
		else if(name.equals("espearman"))	   res=R.drawable.espearman;
		else if(name.equals("eskirmisher"))res=R.drawable.eskirmisher;
		
		else if(name.equals("ecamel"))	   res=R.drawable.ecamel;
		else if(name.equals("eaxeman"))	   res=R.drawable.eaxeman;
		else if(name.equals("eslinger"))   res=R.drawable.eslinger;
		else if(name.equals("espy"))	   res=R.drawable.espy;
		else if(name.equals("escorpion"))  res=R.drawable.escorpion;
		else if(name.equals("eonager"))	   res=R.drawable.eonager;
		else if(name.equals("ecastle"))	   res=R.drawable.ecastle;
		else if(name.equals("emedjay"))	   res=R.drawable.emedjay;
		else if(name.equals("emercenary")) res=R.drawable.emercenary;
		
		else if(name.equals("ghoplite"))	   res=R.drawable.espearman;
		else if(name.equals("gpeltast"))res=R.drawable.eskirmisher;
		
		else if(name.equals("gtarantine"))	   res=R.drawable.ecamel;
		else if(name.equals("gthorakite"))	   res=R.drawable.eaxeman;
		else if(name.equals("garcher"))   res=R.drawable.eslinger;
		else if(name.equals("gspy"))	   res=R.drawable.espy;
		else if(name.equals("ghelepolis"))  res=R.drawable.escorpion;
		else if(name.equals("gmangonel"))	   res=R.drawable.eonager;
		else if(name.equals("gcastle"))	   res=R.drawable.ecastle;
		else if(name.equals("glochagos"))	   res=R.drawable.emedjay;
		else if(name.equals("gspartan")) res=R.drawable.emercenary;
		
		// The chain is if/else-if, so at most one assignment runs and the result is either that
		// drawable id or the initial 0.
		return res;
	}
}
