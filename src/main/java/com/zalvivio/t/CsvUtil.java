/*
 * Reads food CSV files from the app's assets and turns them into lists of strings or string
 * arrays. A single instance is kept in a static field and is built lazily from the first Context
 * passed to getInstance. Each reader opens its asset, reads it line by line, splits on commas and
 * closes the readers in a finally block. Read or parse errors are printed, and whatever was built
 * up to that point is returned. A missing asset throws IOException from open, before the try block
 * is entered.
 */
package com.zalvivio.t;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CSV食物文件读取工具类
 */
public class CsvUtil {

	/**
	 * Resources of the first context given; they stay fixed for the life of the singleton.
	 */
	private Resources resources;
	private static CsvUtil csvUtil = null;

	private CsvUtil(Context context) {
		resources = context.getResources();
	}

	public static CsvUtil getInstance(Context context) {
		// Only the first call's context is used; later calls ignore their argument.
		if (csvUtil == null) {
			csvUtil = new CsvUtil(context);
		}
		return csvUtil;
	}

	/**
	 * 读取推荐饮食文件
	 */
	public List<String> readFoodRecommendCSVFile() throws IOException {
		AssetManager assets = resources.getAssets();
		InputStream in = assets.open("recommend_food.csv");
		InputStreamReader inputreader = new InputStreamReader(in);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String rec = null;
		List<String> listFile = new ArrayList<String>();
		// Lines are joined with newlines and then split on commas only, so a field can span a line
		// break: "a,b\nc,d\n" gives "a", "b\nc" and "d\n".
		StringBuilder allFileSb = new StringBuilder();
		try {
			while ((rec = buffreader.readLine()) != null) {
				allFileSb.append(rec).append("\n");
			}
			String allS[] = allFileSb.toString().split(",");
			// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
			// or remove items.
			listFile = Arrays.asList(allS);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closing either reader closes the underlying asset stream; the second close has no
			// further effect.
			if(inputreader != null){
				inputreader.close();
			}
			if(buffreader != null){
				buffreader.close();
			}
		}
		return listFile;
	}
	
	/**
	 * 读取饮食内容
	 */
	public List<String[]> readFoodsCSVFile() throws IOException {
		AssetManager assets = resources.getAssets();
		InputStream in = assets.open("food_new.csv");
		InputStreamReader inputreader = new InputStreamReader(in);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String rec = null;
		List<String[]> listFoodsFile = new ArrayList<String[]>();
		try {
			while ((rec = buffreader.readLine()) != null) {
				// Each line becomes one array. split drops trailing empty fields, so "x,y,," gives
				// two items and rows can differ in length.
				String[] allFoodsStr = rec.split(",");
				listFoodsFile.add(allFoodsStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(inputreader != null){
				inputreader.close();
			}
			if(buffreader != null){
				buffreader.close();
			}
		}
		return listFoodsFile;
	}
	
	/**
	 * 读取饮食内容
	 */
	public List<String[]> readFoodsCSVFile(String csv) throws IOException {
		// Same as the no-argument version, but reads the asset named by csv; DataCache uses it for
		// food_week.csv.
		AssetManager assets = resources.getAssets();
		InputStream in = assets.open(csv);
		InputStreamReader inputreader = new InputStreamReader(in);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String rec = null;
		List<String[]> listFoodsFile = new ArrayList<String[]>();
		try {
			while ((rec = buffreader.readLine()) != null) {
				String[] allFoodsStr = rec.split(",");
				listFoodsFile.add(allFoodsStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(inputreader != null){
				inputreader.close();
			}
			if(buffreader != null){
				buffreader.close();
			}
		}
		return listFoodsFile;
	}

	/**
	 * 读取饮食单位文件
	 */
	public List<String[]> readFoodUnitCSVFile() throws IOException {
		AssetManager assets = resources.getAssets();
		InputStream in = assets.open("food_unit.csv");
		InputStreamReader inputreader = new InputStreamReader(in);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String rec = null;
		StringBuilder sb = new StringBuilder();
		List<String[]> listFoodUnitFile = new ArrayList<String[]>();
		try {
			while ((rec = buffreader.readLine()) != null) {
				// Lines are joined with no separator, so the last field of a line merges with the
				// first field of the next unless the line ends with a comma.
				sb.append(rec);
			}
			String[] allUnits = sb.toString().split(",");
			int allStrLength = allUnits.length;
			// Fields are taken four at a time. If the count is not a multiple of four, allUnits[i
			// + n] throws, the exception is caught and the rows built so far are returned.
			for (int i = 0; i < allStrLength; i += 4) {
				String[] eachUnit = { allUnits[i], allUnits[i + 1],
						allUnits[i + 2], allUnits[i + 3] };
				// Left-pads the fourth field with zeros to four characters: "7" becomes "0007" and
				// "45" becomes "0045". Empty values and values already four or more characters
				// long are left as they are.
				if (eachUnit[3].length() == 3) {
					eachUnit[3] = "0" + eachUnit[3];
				}
				if (eachUnit[3].length() == 2) {
					eachUnit[3] = "00" + eachUnit[3];
				}
				if (eachUnit[3].length() == 1) {
					eachUnit[3] = "000" + eachUnit[3];
				}
				listFoodUnitFile.add(eachUnit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(inputreader != null){
				inputreader.close();
			}
			if(buffreader != null){
				buffreader.close();
			}
		}
		return listFoodUnitFile;
	}
}
