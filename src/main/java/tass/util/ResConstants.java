package tass.util;

/**
 * This class include the candidate names of floders or files
 */
public class ResConstants {
	// The database structure including folders and files
	/**
	 * 1. the name of model folder
	 */
	public static final String modelFolder = "UML Models";

	/**
	 * Names of files and folders created inside a TASS project; changing one breaks lookups in
	 * projects already created.
	 */
	public static final String caseFile = "tcs";

	public static final String runSuiteFile = "run";

	public static final String runResultFile = "rslt";

	public static final String InstrumentCode = "InstrumentCode";

	public static final String configFile = ".config";

	public static final String suiteFile = "suite.info";

	public static final String verifyFolder = "Verify Manager";

	public static final String verifyFile = "ver";

	public static final String logResultFile = "result";
	
	/**
	 * Nature id string; it must match the id the nature is declared under, or projects will not be
	 * recognised.
	 */
	public static final String TassProjectNature = "Tass.tassnature";
}
