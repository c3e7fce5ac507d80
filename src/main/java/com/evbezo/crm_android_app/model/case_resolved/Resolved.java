/*
 * Jackson binding for one count key; any other key is collected into a private map that nothing
 * reads back.
 */
package com.evbezo.crm_android_app.model.case_resolved;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * The count of resolved cases, kept as the text received; null reads as "".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "count"
})
public class Resolved {

    // Held as text, so a count sent as a JSON number is turned into its string form when read.
    @JsonProperty("count")
    private String count;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("count")
    public String getCount() {
        // This annotated getter also serves when written out, so NON_NULL never drops count: a
        // null comes out as "". Anyone parsing it to a number must handle "".
        return count != null ? count : "";
    }

    @JsonProperty("count")
    public void setCount(String count) {
        this.count = count;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
