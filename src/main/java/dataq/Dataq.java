/*
 * Resolves the home directory from the dataq.home system property, else the DATAQ_HOME environment
 * variable.
 */
package dataq;

public class Dataq {
    public static String getDataqHome() {
        String home = System.getProperty("dataq.home");
        return home != null ? home : System.getenv("DATAQ_HOME");
    }
}
