package tass.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class is a util class, the implement of the FilenameFilter
 * For the purpose of filter all the File except for the model files 
 * (names containing ".uml")
 *
 */
public class FilesFilter implements FilenameFilter{
	
	/**
	 * Matches ".uml" anywhere in the name, so "a.uml.bak" or "x.umlx" also count as model files.
	 */
	public boolean containModel(String file){
		
		if(file.contains(".uml"))
			return true;
		else return false;
	}
	public boolean accept(File dir,String name){
			
			return containModel(name);
	}
	
}
