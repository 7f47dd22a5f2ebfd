/*
 * Loads the entries of the state_codes string array into a static map, then looks up a code's
 * category and message from it through a lazily created shared instance.
 */
package com.velsadex.utile;

import android.content.Context;

import com.velsadex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回状态处理
 */
public class CodeHandler {

	private static Map<String, String[]> map;
	private static CodeHandler codeHandler;
	
	public CodeHandler(Context context){
		map = new HashMap<String, String[]>();
		String[] array = context.getResources().getStringArray(R.array.state_codes);
		for (int i = 0; i < array.length; i++) {
			// The pipe is escaped because split takes a regex; an entry "a|b|c" is stored under
			// "a" with category "b" and message "c", and a repeated code keeps the later entry.
			String[] itemArray = array[i].split("\\|");
			map.put(itemArray[0], itemArray);
		}
	}
	
	public synchronized static CodeHandler getInstance(Context context){
		if(codeHandler == null){
			codeHandler = new CodeHandler(context);
		}
		return codeHandler;
	}
	
	public String getMessage(String code){
		String message = "";
		if(map != null){
			String[] array = map.get(code);
			if(array != null){
				message = array[2];
			}
		}
		return message;
	}
	
	public String getCategory(String code){
		String category = "";
		if(map != null){
			String[] array = map.get(code);
			if(array != null){
				category = array[1];
			}
		}
		return category;
	}
	
}
