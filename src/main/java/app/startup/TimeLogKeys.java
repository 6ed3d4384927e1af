/*
 * Shared string constants: three key prefixes and one log code.
 */
package app.startup;

public interface TimeLogKeys {
    String TIME_0001_PREFIX = "time_0001_";
    
    String TIME_0002_PREFIX = "time_0002_";
    
    String TIME_0003_PREFIX = "time_0003_";
    
    String LOG_CODE_026 = "026";
}
