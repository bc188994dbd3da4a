package ccf.util;

/**
 * ANSI terminal colours for the debug output.
 */
public class Ansi
{
    static String color(int code, String s)
    {
	return "\u001b[" + code + "m" + s + "\u001b[0m";
    }

    public static String red(String s)     { return color(31, s); }
    public static String green(String s)   { return color(32, s); }
    public static String yellow(String s)  { return color(33, s); }
    public static String blue(String s)    { return color(34, s); }
    public static String magenta(String s) { return color(35, s); }
    public static String cyan(String s)    { return color(36, s); }

} // class Ansi
