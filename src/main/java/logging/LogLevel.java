/*
 * Logging levels ordered by verbosity, each carrying an integer from 0 (OFF) to 3.
 */
package logging;

public enum LogLevel
{
    OFF(0),
    ERROR(1),
    DEBUG(2),
    VERBOSE(3);

    private final int level;

    private LogLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }
}
