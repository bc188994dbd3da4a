package ccf.util;

import java.util.Arrays;

public class ArrayUtil
{
    /**
     * Both arrays after each other, in the type of the first non-null one; a null side counts as
     * empty, and null is returned when both are null.
     */
    public static <T> T[] join(T[] a, T[] b)
    {
	if (a == null)
	    return b;
	if (b == null)
	    return a;
	T[] ret = Arrays.copyOf(a, a.length + b.length);
	System.arraycopy(b, 0, ret, a.length, b.length);
	return ret;
    }

} // class ArrayUtil
