/*
 * Thread-safe option store whose options carry String values. exportTo copies each entry with a
 * String value into a caller-supplied map.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class PropertyStore extends OptionStore<PropertyStore.StringOption> {

    public static final class StringOption extends OptionStore.Option {
        /**
         * The flag argument is ignored and the option is writable, whereas the two-argument
         * constructor marks the option read-only so putOption never replaces it.
         */
        public StringOption(String key, String value, byte flag) {
            super(key, value);
        }
        public StringOption(String key, String value) {
            super(key, value, true);
        }
    }

	public final String getStringProperty(String name) {
		return (String) super.getValue(name);
	}

    @Override
    public final Object getValue(String name) { return getStringProperty(name); }


    public PropertyStore() {
        super(true);
    }

	public final void exportTo(Map<String, String> data) {
        String name;
        PropertyStore.StringOption property;
		for (Iterator<String> names = options.keySet().iterator(); names.hasNext(); ) {
            property = this.options.get(name = names.next());
            if (property.value instanceof String) {
                data.put(name, (String) property.value);
            }
        }

    }
}
