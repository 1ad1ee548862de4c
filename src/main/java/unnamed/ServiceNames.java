/*
 * Cuts everything from the last "Service" in a class name, so "UserService" and "UserServiceImpl"
 * both give "User". A name without it comes back unchanged, and null or empty gives null.
 */
package unnamed;

public final class ServiceNames {
    public static String pathPrefix = "/r/";
    public static String pathSeparator = "/";
    public static String dot = ".";

    public static String stripServiceSuffix(String simpleClassName) {
        if((simpleClassName == null) || simpleClassName.length()==0) {
            simpleClassName = null;
        } else {
            final int idx = simpleClassName.lastIndexOf("Service");
            if(idx!=-1) {
                simpleClassName = simpleClassName.substring(0, idx);
            }
        }

        return simpleClassName;
    }
}
