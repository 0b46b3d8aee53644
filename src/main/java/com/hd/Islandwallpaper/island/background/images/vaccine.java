/*
 * Parses a comma-separated ad config into six whole-number values and two strings, falling back to
 * zeros and empty strings when there are fewer than eight fields or any of the first six won't
 * parse.
 */
package com.hd.Islandwallpaper.island.background.images;

public class vaccine {
	long limitA;
	long limitB;
	long limitC;
	long countA;
	long countB;
	long countC;
	String actionName;
	String actionData;

	public vaccine(String data){

		String[] array = data.split(",");
		// Needs at least eight fields and ignores extra ones; for "3, 2, 5, 1, 0, 4, Ab, x" spaces
		// are removed, countB goes from 0 up to 1, and actionName becomes "ab".
		if(array.length > 7){
			if(isNumeric(array[0].replace(" ","")) && isNumeric(array[1].replace(" ","")) && isNumeric(array[2].replace(" ","")) && isNumeric(array[3].replace(" ","")) && isNumeric(array[4].replace(" ","")) && isNumeric(array[5].replace(" ",""))){
				limitA = Long.parseLong(array[0].replace(" ",""));
				limitB = Long.parseLong(array[1].replace(" ",""));
				limitC = Long.parseLong(array[2].replace(" ",""));
				countA = Long.parseLong(array[3].replace(" ",""));
				countB = Long.parseLong(array[4].replace(" ",""));
				if(countB < 1){
					countB = 1;
				}
				countC = Long.parseLong(array[5].replace(" ",""));
				actionName = array[6].replace(" ","").toLowerCase();
				actionData = array[7].replace(" ","");
			}
			else{
				limitA = 0;
				limitB = 0;
				limitC = 0;
				countA = 0;
				countB = 0;
				countC = 0;
				actionName = "";
				actionData = "";
			}
		}
		else{
			limitA = 0;
			limitB = 0;
			limitC = 0;
			countA = 0;
			countB = 0;
			countC = 0;
			actionName = "";
			actionData = "";
		}
	}

	/**
	 * Delegates to Long.parseLong, so a sign is accepted while decimals and values beyond the long
	 * range return false.
	 */
	public boolean isNumeric(String str) {
		try{
			Long.parseLong(str);
		}
		catch(NumberFormatException nfe){
			return false;
		}
		return true;
	}
}
