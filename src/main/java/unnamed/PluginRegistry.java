/*
 * Static registry that maps integer keys to plugin view classes, with a reflective factory that
 * builds a view through its Context constructor. The class maps are static but created in the
 * private constructor, so getInstance must run before getPluginClass or hasPlugin, which would
 * otherwise meet a null map.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PluginRegistry {
    private static volatile PluginRegistry instance;

    private static Map<Integer, Object> pluginCache = new HashMap<>();

    private static Map<Integer, Class<? extends InteractionView>> pluginClasses;
    private static Map<Integer, Object> pluginInstances;

    @SuppressLint("UseSparseArrays")
    private PluginRegistry() {
        // TreeMap keeps the keys in ascending order. The double-checked getInstance lets the
        // constructor run once, so the maps are not reset later.
        pluginClasses = new TreeMap<>();
        pluginInstances = new TreeMap<>();
    }

    public static PluginRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginRegistry.class) {
                if (instance == null) {
                    instance = new PluginRegistry();
                }
            }
        }
        return instance;
    }

    public static Class<? extends InteractionView> getPluginClass(Integer key) throws Exception {
        // Throws a checked exception for an unknown key instead of returning null, so callers can
        // test with hasPlugin first.
        if (!pluginClasses.containsKey(key)) throw new Exception("not exist plugin");
        return pluginClasses.get(key);
    }

    public static boolean hasPlugin(Integer key) {
        return pluginClasses.containsKey(key);
    }

    /**
     * Needs a public constructor that takes exactly a Context. Reflection failures are printed and
     * turned into one IllegalArgumentException, and an exception thrown by the constructor itself
     * arrives wrapped in InvocationTargetException.
     */
    public static InteractionView createPlugin(Class<? extends InteractionView> cloz,
                                                Context ctx) {
        try {
            Constructor tCons = cloz.getConstructor(Context.class);
            return (InteractionView) tCons.newInstance(ctx);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("constructor calling failed.");
    }

}
