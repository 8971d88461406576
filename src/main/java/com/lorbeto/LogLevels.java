/*
 * Orders log levels by severity, from NONE at 0 to INFO at 5, and gives each level a fixed display
 * name.
 */
package com.lorbeto;

public enum LogLevels {
    
    NONE(0),
    CRITICAL(1),
    ERROR(2),
    WARNING(3),
    DEBUG(4),
    INFO(5);
    
    private final int _level;
    
    LogLevels(int level) {
        _level = level;
    }
    
    @Override
    public String toString() {
        // Indexes values() by the stored level. This works only because each level number equals
        // that constant's position in the declaration order.
        LogLevels level = LogLevels.values()[_level];
        switch (level) {
        case CRITICAL:
            return "CRITICAL";
            
        case ERROR:
            return "ERROR";
            
        case WARNING:
            return "WARNING";
            
        case DEBUG:
            return "DEBUG";
            
        case INFO:
            return "INFO";
            
        default:
            return "NONE";
        }
    }
}
