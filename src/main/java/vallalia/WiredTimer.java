/*
 * Timer trigger that runs execute with no user when its timeout fires and counts pulses while one
 * is pending; resetTimer zeroes the count and clears the timeout.
 */
package vallalia;

public abstract class WiredTimer extends WiredTrigger
{
    public static final int PARAM_PULSES = 0;

    private int elapsed;

    public final void resetTimer()
    {
        elapsed = 0;
        clearTimeout();
    }

    @Override
    protected void onTimeout()
    {
        execute(null);
    }

    @Override
    protected void onPulse()
    {
        if (isRunning()) elapsed++;
    }

    public final boolean isRunning()
    {
        return hasTimeout();
    }

    public final int getElapsedTime()
    {
        return elapsed;
    }
}
