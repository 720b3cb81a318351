package altera.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Given a map and an interface, present the map through the interface.
 */
public class InterfaceFromMap {

    // boxed type names written as their primitive names
    private static final Map<String, String> nativeTypes;

    static {
        // Only these two are renamed; other boxed types keep their short name, e.g. Double.
        nativeTypes = new HashMap<String, String>();
        nativeTypes.put("Boolean", "boolean");
        nativeTypes.put("Integer", "int");
    }

    public static <T> T turnIntoObject(Map<String, ?> hash, Class<T> iface) {
        return turnIntoObject(hash, iface, true);
    }

    /**
     * With doTestCall, every declared getter is called once. Any missing key prints a stack trace
     * and returns null instead of a proxy.
     */
    public static <T> T turnIntoObject(Map<String, ?> hash, Class<T> iface, boolean doTestCall) {
        // a map 'implements' any interface as long as it supports the
        // right type of get methods.

        HashHandler handler = new HashHandler(hash);
        Object obj = Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface }, handler);
        // now test it with all get methods

        if (doTestCall) {
            try {

                checkGetMethods(iface, obj);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        return iface.cast(obj);
    }

    /**
     * One getter line per entry in map order, e.g. key width with an Integer gives "public int
     * getWidth();". A null value or an empty key throws.
     */
    public static String generateInterface(Map<String, ?> hash) {
        // given a hash, generate a matching interface

        StringBuffer sb = new StringBuffer();

        for (String key : hash.keySet()) {
            final String PREFIX = "java.lang.";
            Object object = hash.get(key);
            String className = object.getClass().getName();
            if (className.startsWith(PREFIX)) {
                className = className.substring(PREFIX.length());
            }
            if (nativeTypes.containsKey(className)) {
                className = nativeTypes.get(className);
            }

            // capitalize
            String ukey = Character.toUpperCase(key.charAt(0)) + key.substring(1);
            sb.append("public ");
            sb.append(className);
            sb.append(" ");
            sb.append("get");
            sb.append(ukey);
            sb.append("();\n");
        }

        return sb.toString();
    }

    /**
     * Only methods declared on c itself are called, not inherited ones. A method that takes
     * arguments fails on the zero-argument invoke.
     */
    public static void checkGetMethods(Class<?> c, Object obj) throws Throwable {
        Method[] methods = c.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            method.invoke(obj);
        }
    }

    private static final class HashHandler implements InvocationHandler {

        private final Map<String, ?> values;

        public HashHandler(Map<String, ?> values) {
            this.values = values;
        }

        /**
         * Proxies route equals, hashCode and toString here too. Since those are not getters, they
         * throw.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            String name = method.getName();
            if (name.startsWith("get")) {
                // getWidth looks up Width first, then width. An exact-case key wins. A method
                // named just get leaves an empty key and charAt throws.
                String key = name.substring(3);
                // the getter has an upper case initial, the map key may not,
                // so try both
                if (!values.containsKey(key)) {
                    // try again lower case initial
                    char lower = Character.toLowerCase(key.charAt(0));
                    key = lower + key.substring(1);
                }
                // containsKey rather than a null check, so a key mapped to null returns null
                // instead of throwing.
                if (values.containsKey(key)) {
                    return values.get(key);
                } else {
                    throw new RuntimeException("No key in hash for method:" + method);
                }
            } else {
                throw new RuntimeException("Can't proxy method:" + method);
            }

        }

    }

}
