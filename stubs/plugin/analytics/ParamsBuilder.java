/*
 * Part of the analytics service's stand-in (see common.analytics.Analytics): an event's parameters.
 */
package plugin.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public ParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
