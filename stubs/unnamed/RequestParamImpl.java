/*
 * Stands for the anet network SDK's string parameter (as the player's code names it).
 */
package unnamed;

public class RequestParamImpl implements RequestParam {
    private final String key;
    private final String value;

    public RequestParamImpl(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
