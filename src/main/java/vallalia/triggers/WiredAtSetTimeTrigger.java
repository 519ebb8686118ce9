package vallalia.triggers;

import vallalia.WiredTimer;

public class WiredAtSetTimeTrigger extends WiredTimer
{

    @Override
    protected int getInterface()
    {
        return 3;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 1;
    }

    @Override
    protected boolean suppliesUser()
    {
        return false;
    }

    // The timer fires once, PARAM_PULSES room pulses after it came into the room or was reset
    @Override
    public boolean requiresPulse()
    {
        if (!isRunning() && (getElapsedTime() == 0)) setTimeout(getParam(PARAM_PULSES));
        return isRunning();
    }

}
