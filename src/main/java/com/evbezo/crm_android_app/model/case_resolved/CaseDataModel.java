/*
 * Wraps two JSON arrays, resolved and unresolved, and deserializes each into a list of its own
 * element type. Unlike the string models, the getters apply no fallback, so a missing array reads
 * back as null rather than as an empty list. Keys other than the two arrays are collected in
 * additionalProperties.
 */
package com.evbezo.crm_android_app.model.case_resolved;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "resolved",
        "unresolved"
})
public class CaseDataModel {

    // Starts null, so under NON_NULL an unset list is left out of the output entirely.
    @JsonProperty("resolved")
    private List<Resolved> resolved = null;
    @JsonProperty("unresolved")
    private List<Unresolved> unresolved = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Callers must null-check before iterating. The stored list itself is returned, so edits to it
    // change this object.
    @JsonProperty("resolved")
    public List<Resolved> getResolved() {
        return resolved;
    }

    @JsonProperty("resolved")
    public void setResolved(List<Resolved> resolved) {
        this.resolved = resolved;
    }

    @JsonProperty("unresolved")
    public List<Unresolved> getUnresolved() {
        return unresolved;
    }

    @JsonProperty("unresolved")
    public void setUnresolved(List<Unresolved> unresolved) {
        this.unresolved = unresolved;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
