package eltatix.util;

import java.lang.reflect.Field;

/**
 * Builds "Name{field=value, ...}" from the fields the object's class declares. An argument
 * "-field" leaves that field out; an argument "=text" appends text as it is.
 */
public class ToString {
    public static String toString(Object obj, String... args) {
        StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName()).append('{');
        String sep = "";
        fields:
        for (Field f : obj.getClass().getDeclaredFields()) {
            for (String a : args) {
                if (a.equals("-" + f.getName())) continue fields;
            }
            f.setAccessible(true);
            try {
                sb.append(sep).append(f.getName()).append('=').append(f.get(obj));
            } catch (IllegalAccessException ex) {
                sb.append(sep).append(f.getName()).append("=?");
            }
            sep = ", ";
        }
        for (String a : args) {
            if (a.startsWith("=")) { sb.append(sep).append(a.substring(1)); sep = ", "; }
        }
        return sb.append('}').toString();
    }
}
