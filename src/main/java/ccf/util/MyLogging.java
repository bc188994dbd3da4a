package ccf.util;

import java.util.logging.Logger;

public class MyLogging
{
    public static Logger getDefaultLogger()
    {
	return Logger.getLogger("ccf");
    }

} // class MyLogging
