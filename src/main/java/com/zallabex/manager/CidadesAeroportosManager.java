/*
 * Builds and searches the list of city and airport entries used for location lookup. buildList
 * reads a CSV asset into strings of four comma-joined fields, and searchRegion filters such a list
 * by substring and keeps each result in a static cache keyed by the query. Both order their output
 * with the same two passes: this class, as a Comparator, moves entries whose fourth field contains
 * "br" ahead, then a stable second sort lifts São Paulo and Rio de Janeiro entries to the top.
 * When the query is empty or no list is given, searchRegion falls back to the full list held by
 * the Zallabex singleton.
 */
package com.zallabex.manager;

import android.content.Context;

import br.com.bravivex.util.CacheCreator;
import br.com.bravivex.util.CacheModel;
import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.Util.CSVReader;
import com.zallabex.delegate.Zallabex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unchecked")
public class CidadesAeroportosManager implements Comparator<String> {

	/**
	 * Sole instance, created so the static methods can hand it to Collections.sort as the
	 * Brazil-first comparator; the private constructor keeps it the only one.
	 */
	private static CidadesAeroportosManager cidadesAeroportosManager = new CidadesAeroportosManager();
	/**
	 * Static, so filtered results persist across calls and are shared by all callers; keys are the
	 * exact query text, so "Rio" and "rio" are cached separately.
	 */
	private static CacheModel<List<String>> cacheModel = CacheCreator.getCacheModel(String.class);
	private static final String fileCsv 				= "citiesAndAirports.csv";

	private static SharePreferenceTemplate sharePreferenceTemplate;

	private CidadesAeroportosManager() {}
	
	public static List<String> buildList(Context context)throws IOException{

		List<String> list 			= new ArrayList<String>();

		InputStream csvStream 		= context.getAssets().open(fileCsv);
		InputStreamReader inputReader = new InputStreamReader(csvStream);
		CSVReader cvsReader 		= new CSVReader(inputReader);

		String[] nextLine;
		String languageConfig = Locale.getDefault().getLanguage();

        sharePreferenceTemplate = new SharePreferenceTemplate(context);

		while ((nextLine = cvsReader.readNext()) != null) {
			
			// The city name comes from column 2 and is replaced by column 4 only when the device
			// language is "pt" and that column is non-empty, so an empty translation falls back to
			// column 2.
			String cityName = nextLine[2];
            if(languageConfig.equals("pt")){
                String cityNamePT = nextLine[4];
                if(cityNamePT != null && cityNamePT.length() > 0){
                    cityName = cityNamePT;
                }
            }

			// Entry layout is column 0, city name, column 6, column 1; compare reads the fourth
			// field, so this order must match it.
			String region = nextLine[0]+","+cityName+","+nextLine[6]+","+nextLine[1];
			list.add(region);
		}
		cvsReader.close();

		// Brazilian entries first, then São Paulo and Rio de Janeiro on top
		Collections.sort(list, cidadesAeroportosManager);
		// Collections.sort is stable, so entries that tie here (both highlighted or neither) keep
		// the Brazil-first order from the previous pass; a highlighted non-Brazil entry still
		// lands above a non-highlighted Brazil one.
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				String text1 = lhs.trim().toLowerCase();
				String text2 = rhs.trim().toLowerCase();
				
				boolean text1Destaque = text1.contains("são paulo") || 
				    text1.contains("rio de janeiro");
				boolean text2Destaque = text2.contains("são paulo") ||
					text2.contains("rio de janeiro");
				
				if( text1Destaque && !text2Destaque ){
					return -1;
				}
				
				if( text2Destaque && !text1Destaque ){
					return 1;
				}
				
				return 0;
			}
		});
		
		
		return list;

	}

	public static List<String> searchRegion(String queryText, List<String> listaDeCidadesEaeroportos) {
		// A cache hit returns the stored list as is, without filtering again.
		List<String> searchRegion = cacheModel.get(queryText);
		if(searchRegion != null){
			return searchRegion;
		}
		else{

			List<String> listaFiltrada = new ArrayList<String>();

			if( queryText != null && 
				queryText.length() > 0 ){
				if(listaDeCidadesEaeroportos!=null){
					for(String cityAirport : listaDeCidadesEaeroportos){
						if(StringUtils.containsIgnoreCase(cityAirport, queryText)){
							listaFiltrada.add(cityAirport);
						}
					}

					Collections.sort(listaFiltrada, cidadesAeroportosManager);
					Collections.sort(listaFiltrada, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							String text1 = lhs.trim().toLowerCase();
							String text2 = rhs.trim().toLowerCase();
							
							boolean text1Destaque = text1.contains("são paulo") || 
								text1.contains("rio de janeiro");
							boolean text2Destaque = text2.contains("são paulo") ||
								text2.contains("rio de janeiro");
							
							if( text1Destaque && !text2Destaque ){
								return -1;
							}
							
							if( text2Destaque && !text1Destaque ){
								return 1;
							}
							
							return 0;
						}
					});
					
					cacheModel.save(queryText,listaFiltrada);
					return listaFiltrada;
				}
			}
			// Reached for a null or empty query or a null list; this result is not cached.
			return Zallabex.zallabexSingleton.getArrayCitiesAirportsMerged();
		}
	}

	public static String getFileCsv() {
		return fileCsv;
	}

	@Override
	public int compare(String arg0, String arg1) {

		arg0 = arg0.trim().toLowerCase();
		arg1 = arg1.trim().toLowerCase();

		// Limit -1 keeps trailing empty fields, so "a,b,c," still splits into four fields with an
		// empty fourth one at index 3.
		String[] cityAirLeft 	= arg0.split(",", -1);
		String[] cityAirRight 	= arg1.split(",", -1);

		// Substring test on the lowercased field, so "BR" and "br" both count as Brazilian.
		boolean leftBr = cityAirLeft[3].contains("br");
		boolean rightBr = cityAirRight[3].contains("br");

		if( leftBr && !rightBr ){
			return -1;
		}

		if( rightBr && !leftBr ){
			return 1;
		}

		return 0;
	}
}
