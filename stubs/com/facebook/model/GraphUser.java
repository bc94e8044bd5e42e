// Stand-in for the Facebook SDK's GraphUser: a user as the Graph API answers it; not rebuilt.
package com.facebook.model;

import java.util.Map;

public class GraphUser
{
    private final Map<String, Object> map;

    public GraphUser(Map<String, Object> map) { this.map = map; }

    public String getId() { return (String) map.get("id"); }

    public String getName() { return (String) map.get("name"); }

    public Map<String, Object> asMap() { return map; }

    public Object getProperty(String name) { return map.get(name); }
}
