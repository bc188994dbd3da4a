package ccf.backend;

import ccf.Core;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds the backend that a spec's plugin id names, e.g. "SqlDB" gives
 * ccf.backend.plugin.sqldb.SqlDB_BackEnd, and keeps one backend per spec.
 */
public class BackEnd_Factory
{
    private final Map<BackEnd_Spec, BackEnd> backends = new IdentityHashMap<BackEnd_Spec, BackEnd>();

    public synchronized
    BackEnd getBackEnd(BackEnd_Spec spec, Core core)
    {
	BackEnd be = backends.get(spec);
	if (be == null)
	{
	    String id = spec.getPluginId();
	    String class_name = "ccf.backend.plugin." + id.toLowerCase() + '.' + id + "_BackEnd";
	    try
	    {
		be = (BackEnd)Class.forName(class_name)
		    .getConstructor(BackEnd_Spec.class, Core.class)
		    .newInstance(spec, core);
	    }
	    catch (ReflectiveOperationException ex)
	    {
		throw new IllegalArgumentException("No backend for " + spec, ex);
	    }
	    backends.put(spec, be);
	}
	return be;
    }

} // class BackEnd_Factory
