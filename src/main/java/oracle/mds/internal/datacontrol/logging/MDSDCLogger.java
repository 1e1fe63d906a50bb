/*
 * Static helpers that send messages and throwables to one named java.util.logging logger, looking
 * it up again on every call. Each method either uses a fixed level or takes one from the caller,
 * and the debug methods log at FINEST.
 */
package oracle.mds.internal.datacontrol.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides access to the Logger available for the oracle.mds.* packages.
 *
 */
public class MDSDCLogger
{
    public static void info(String msg)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.INFO, msg);
    }
    
    public static void severe(String msg, Throwable throwable)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.SEVERE, msg, throwable);
    }
    
    public static void severe(Throwable throwable)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.SEVERE, "", throwable);
    }
    
    public static void severe(String msg)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.SEVERE, msg);
    }
    
    public static void warning(Throwable throwable)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.WARNING, "", throwable);
    }    

    public static void warning(String msg, Throwable throwable)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.WARNING, msg, throwable);
    }
    
    public static void log(Level level, String msg)
    {
        Logger.getLogger(LOGGER_NAME).log(level, msg);
    }
    
    public static void log(Level level, String msg, Throwable throwable)
    {
        Logger.getLogger(LOGGER_NAME).log(level, msg, throwable);
    }

    /**
     * FINEST is the lowest standard level, so these records appear only if the logger and its
     * handlers are set that low.
     */
    public static void debug(String msg)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.FINEST, msg);
    }

    public static void debug(String msg, Throwable throwable)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.FINEST, msg, throwable);
    }    
    
    public static void debug(Throwable throwable)
    {
        Logger.getLogger(LOGGER_NAME).log(Level.FINEST, "", throwable);
    }   
    
    /**
     * Lets callers skip building costly messages when the level would be dropped.
     */
    public static boolean isLoggable(Level level)
    {
        return Logger.getLogger(LOGGER_NAME).isLoggable(level);
    }
    
    /**
     * All methods share this name, so they all reach the same logger instance.
     */
    private static final String LOGGER_NAME = "oracle.mds";
}
